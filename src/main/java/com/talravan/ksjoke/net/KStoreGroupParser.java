package com.talravan.ksjoke.net;

import android.content.Context;

import com.talravan.ksjoke.bean.StoreGroupBean;
import com.talravan.ksjoke.util.KCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the store's categories.
 */
public class KStoreGroupParser extends DefaultHandler {
	private ArrayList<StoreGroupBean> ItemList = null;
	private StringBuilder sb = new StringBuilder();
	private StoreGroupBean rb = null;
	// 0 outside any block, 1 inside item.
	private int Itemflag = 0;
	private String buffer;

	public String GetBuffer() {
		return buffer;
	}

	/**
	 * Gunzips the reply; returns null when it does not parse.
	 */
	public ArrayList<StoreGroupBean> parseJokeByStream(Context ctx, InputStream is) throws IOException {
		return parse(KCommand.GZipStreamToString(is, 0)) ? ItemList : null;
	}

	/**
	 * Parses cached text. Never null: on a parse error it holds the categories read before it.
	 */
	public ArrayList<StoreGroupBean> parseJokeByData(Context ctx, String Data) {
		parse(Data);
		return ItemList;
	}

	private boolean parse(String Data) {
		buffer = Data;
		ItemList = new ArrayList<StoreGroupBean>();
		Itemflag = 0;
		sb.setLength(0);
		return KSaxParser.Parse(Data, this);
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		if (qName.equals("item") || ("item").equals(localName)) {
			Itemflag = 1;
			rb = new StoreGroupBean();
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
			}
		}
		sb.setLength(0);
	}
}
