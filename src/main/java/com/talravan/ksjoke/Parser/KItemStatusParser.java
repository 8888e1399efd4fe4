package com.talravan.ksjoke.Parser;

import android.content.Context;

import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.net.KSaxParser;
import com.talravan.ksjoke.util.KCommand;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for one item's counts: reads its id, favor, support, oppose, share and comment.
 */
public class KItemStatusParser extends DefaultHandler {
	private StringBuilder sb = new StringBuilder();
	private KJHData rb = null;
	private KJHData result = null;
	// 0 outside any block, 1 inside item.
	private int Itemflag = 0;

	/**
	 * Gunzips the reply; returns the first item, or null when it does not parse or holds none.
	 */
	public KJHData parseJokeByStream(Context ctx, InputStream is) throws IOException {
		result = null;
		Itemflag = 0;
		sb.setLength(0);
		return KSaxParser.Parse(KCommand.GZipStreamToString(is, 0), this) ? result : null;
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		if (qName.equals("item") || ("item").equals(localName)) {
			Itemflag = 1;
			rb = new KJHData();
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
				if (result == null)
					result = rb;
			} else if (tag.equals("id")) {
				rb.setID(text);
			} else if (tag.equals("favor")) {
				rb.setFavor(text);
			} else if (tag.equals("support")) {
				rb.setSupport(text);
			} else if (tag.equals("oppose")) {
				rb.setOppose(text);
			} else if (tag.equals("share")) {
				rb.setShare(text);
			} else if (tag.equals("comment")) {
				rb.setComment(text);
			}
		}
		sb.setLength(0);
	}
}
