package com.talravan.ksjoke.net;

import android.content.Context;

import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.util.KCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a page of items (rss/channel/item) into KJHData.
 */
public class KItemParser extends DefaultHandler {
	private ArrayList<KJHData> ItemList = null;
	private StringBuilder sb = new StringBuilder();
	private KJHData rb = null;
	// 0 outside any block, 1 inside item.
	private int Itemflag = 0;
	private String buffer;

	public String GetBuffer() {
		return buffer;
	}

	/**
	 * Gunzips the reply; returns null when it does not parse.
	 */
	public ArrayList<KJHData> parseJokeByStream(Context ctx, InputStream is) throws IOException {
		return parse(KCommand.GZipStreamToString(is, 0)) ? ItemList : null;
	}

	/**
	 * Parses cached text. Never null: on a parse error it holds the items read before it.
	 */
	public ArrayList<KJHData> parseJokeByData(Context ctx, String Data) {
		parse(Data);
		return ItemList;
	}

	/**
	 * Reads the app's private file of that name; an absent file gives an empty list.
	 */
	public ArrayList<KJHData> parseJokeByFile(Context ctx, String name) {
		return parseJokeByData(ctx, SDFile.ReadRAMFile(ctx, name));
	}

	private boolean parse(String Data) {
		buffer = Data;
		ItemList = new ArrayList<KJHData>();
		Itemflag = 0;
		sb.setLength(0);
		return KSaxParser.Parse(Data, this);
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
				ItemList.add(rb);
			} else if (tag.equals("id")) {
				rb.setID(text);
			} else if (tag.equals("groupid")) {
				rb.setGroupID(text);
			} else if (tag.equals("title")) {
				rb.setTitle(text);
			} else if (tag.equals("desc")) {
				rb.setDesc(text);
			} else if (tag.equals("author")) {
				rb.setAuthor(text);
			} else if (tag.equals("pubdate")) {
				rb.setPubDate(text);
			} else if (tag.equals("link")) {
				rb.setLink(text);
			} else if (tag.equals("imgurl")) {
				rb.setImgUrl(text);
			} else if (tag.equals("weburl")) {
				rb.setWebUrl(text);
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
			} else if (tag.equals("new")) {
				rb.setNew(text);
			}
		}
		sb.setLength(0);
	}
}
