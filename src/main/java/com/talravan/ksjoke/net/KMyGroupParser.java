package com.talravan.ksjoke.net;

import com.talravan.ksjoke.bean.MyGroupBean;
import com.talravan.ksjoke.util.KCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the group list: the server's reply and the file KGroupManage.WriteRAMFile
 * writes (which adds unread).
 */
public class KMyGroupParser extends DefaultHandler {
	private ArrayList<MyGroupBean> ItemList = null;
	private StringBuilder sb = new StringBuilder();
	private MyGroupBean rb = null;
	// 0 outside any block, 1 inside item.
	private int Itemflag = 0;

	/**
	 * Parses the stored list. Never null: on a parse error it holds the groups read before it.
	 */
	public ArrayList<MyGroupBean> parseJokeStringByData(String Data) {
		parse(Data);
		return ItemList;
	}

	/**
	 * Gunzips the reply; returns null when it does not parse.
	 */
	public ArrayList<MyGroupBean> parseRssByUrl(InputStream is) throws IOException {
		return parse(KCommand.GZipStreamToString(is, 0)) ? ItemList : null;
	}

	private boolean parse(String Data) {
		ItemList = new ArrayList<MyGroupBean>();
		Itemflag = 0;
		sb.setLength(0);
		return KSaxParser.Parse(Data, this);
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		if (qName.equals("item") || ("item").equals(localName)) {
			Itemflag = 1;
			rb = new MyGroupBean();
		}
	}

	public void characters(char[] ch, int start, int length) {
		sb.append(ch, start, length);
	}

	public void endElement(String namespaceURI, String localName, String qName) {
		if (Itemflag == 1) {
			String tag = qName.length() > 0 ? qName : localName;
			String text = sb.toString().trim();
			if (tag.equals("item")) {
				Itemflag = 0;
				ItemList.add(rb);
			} else if (tag.equals("id")) {
				rb.setID(text);
			} else if (tag.equals("title")) {
				rb.setTitle(text);
			} else if (tag.equals("desc")) {
				rb.setDesc(text);
			} else if (tag.equals("logourl")) {
				rb.setLogoUrl(text);
			} else if (tag.equals("count")) {
				rb.setCount(text);
			} else if (tag.equals("pcount")) {
				rb.setPageCount(text);
			} else if (tag.equals("order")) {
				rb.setOrder(text);
			} else if (tag.equals("type")) {
				rb.setType(text);
			} else if (tag.equals("pubdate")) {
				rb.setPubDate(text);
			} else if (tag.equals("unread")) {
				rb.setUnread(text);
			}
		}
		sb.setLength(0);
	}
}
