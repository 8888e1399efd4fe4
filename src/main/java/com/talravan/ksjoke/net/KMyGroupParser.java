/*
 * Reads a group list, from a gzipped server reply or from stored text, into MyGroupBean items
 * through the shared SAX loop of KSaxParser, each item element opening a new bean. Only the unread
 * tag is handled here; every other field goes through StoreItemParser.Group, so both lists read
 * the same tags.
 */
package com.talravan.ksjoke.net;

import com.talravan.ksjoke.bean.MyGroupBean;
import com.talravan.ksjoke.util.KCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The group list: the server's reply and the file KGroupManage.WriteRAMFile writes (which adds
 * unread).
 */
public class KMyGroupParser extends KSaxParser<MyGroupBean> {

	public KMyGroupParser() {
		super("item");
	}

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

	protected MyGroupBean NewItem() {
		return new MyGroupBean();
	}

	/**
	 * Group takes a StoreItemBean, so passing rb to it holds only because MyGroupBean is
	 * assignable to that type.
	 */
	protected void Item(String tag, String text) {
		if (tag.equals("unread"))
			rb.setUnread(text);
		else
			StoreItemParser.Group(rb, tag, text);
	}
}
