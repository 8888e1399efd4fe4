package com.talravan.ksjoke.Parser;

import com.talravan.ksjoke.bean.ItemCommentBean;
import com.talravan.ksjoke.net.KSaxParser;
import com.talravan.ksjoke.util.KCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a page of an item's comments (username, content, pubdate).
 */
public class KItemCommnetParser extends DefaultHandler {
	private ArrayList<ItemCommentBean> ItemList = null;
	private StringBuilder sb = new StringBuilder();
	private ItemCommentBean rb = null;
	// 0 outside any block, 1 inside item.
	private int Itemflag = 0;

	/**
	 * Gunzips the reply; returns null when it does not parse.
	 */
	public ArrayList<ItemCommentBean> parseJokeByStream(InputStream is) throws IOException {
		ItemList = new ArrayList<ItemCommentBean>();
		Itemflag = 0;
		sb.setLength(0);
		return KSaxParser.Parse(KCommand.GZipStreamToString(is, 0), this) ? ItemList : null;
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		if (qName.equals("item") || ("item").equals(localName)) {
			Itemflag = 1;
			rb = new ItemCommentBean();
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
			} else if (tag.equals("username")) {
				rb.setUserName(text);
			} else if (tag.equals("content")) {
				rb.Content = text;
			} else if (tag.equals("pubdate")) {
				rb.setPubDate(text);
			}
		}
		sb.setLength(0);
	}
}
