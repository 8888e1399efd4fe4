package com.talravan.ksjoke.net;

import android.content.Context;

import com.talravan.ksjoke.bean.KBookListBean;
import com.talravan.ksjoke.util.KCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a page of a group's table of contents and its paging info (pginfo count).
 */
public class KBookListParser extends DefaultHandler {
	private ArrayList<KBookListBean> ItemList = null;
	private StringBuilder sb = new StringBuilder();
	private KBookListBean rb = null;
	// 0 outside any block, 1 inside item, 2 inside pginfo.
	private int Itemflag = 0;
	private String buffer;
	private int m_count = 0;

	public String GetBuffer() {
		return buffer;
	}

	/**
	 * The number of pages the last parsed text reported, 0 when it had none.
	 */
	public int GetPageCount() {
		return m_count;
	}

	/**
	 * Gunzips the reply; returns null when it does not parse.
	 */
	public ArrayList<KBookListBean> parseJokeByStream(InputStream is) throws IOException {
		return parse(KCommand.GZipStreamToString(is, 0)) ? ItemList : null;
	}

	/**
	 * Parses cached text. Never null: on a parse error it holds the entries read before it.
	 */
	public ArrayList<KBookListBean> parseJokeByData(Context ctx, String Data) {
		parse(Data);
		return ItemList;
	}

	private boolean parse(String Data) {
		buffer = Data;
		ItemList = new ArrayList<KBookListBean>();
		Itemflag = 0;
		m_count = 0;
		sb.setLength(0);
		return KSaxParser.Parse(Data, this);
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		if (qName.equals("item") || ("item").equals(localName)) {
			Itemflag = 1;
			rb = new KBookListBean();
		} else if (qName.equals("pginfo") || ("pginfo").equals(localName)) {
			Itemflag = 2; // 分页信息
		}
	}

	public void characters(char[] ch, int start, int length) {
		sb.append(ch, start, length);
	}

	public void endElement(String namespaceURI, String localName, String qName) {
		String tag = qName.length() > 0 ? qName : localName;
		String text = sb.toString().trim();
		if (Itemflag == 2) {
			if (tag.equals("pginfo"))
				Itemflag = 0;
			else if (tag.equals("count"))
				m_count = Integer.valueOf(text);
		} else if (Itemflag == 1) {
			if (tag.equals("item")) {
				Itemflag = 0;
				ItemList.add(rb);
			} else if (tag.equals("id")) {
				rb.setID(text);
			} else if (tag.equals("groupid")) {
				rb.setGroupID(Integer.valueOf(text));
			} else if (tag.equals("title")) {
				rb.setTitle(text);
			} else if (tag.equals("pubdate")) {
				rb.setPubdate(text);
			} else if (tag.equals("packetpos")) {
				rb.setPacketpos(text);
			} else if (tag.equals("itempos")) {
				rb.setItempos(text);
			}
		}
		sb.setLength(0);
	}
}
