/*
 * Reads a page of the store's groups into StoreItemBean items through KSaxParser, from a gzipped
 * server reply or from cached text. Item sends every field to the static Group, which
 * KMyGroupParser also calls for its stored list. After a parse, GetPageCount gives the page's
 * pginfo count.
 */
package com.talravan.ksjoke.net;

import android.content.Context;

import com.talravan.ksjoke.bean.StoreItemBean;
import com.talravan.ksjoke.util.KCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A page of the store's groups and its paging info (pginfo count).
 */
public class StoreItemParser extends KSaxParser<StoreItemBean> {

	public StoreItemParser() {
		super("item");
	}

	/**
	 * Gunzips the reply; returns null when it does not parse.
	 */
	public ArrayList<StoreItemBean> parseRssByStream(Context ctx, InputStream is) throws IOException {
		return parse(KCommand.GZipStreamToString(is, 0)) ? ItemList : null;
	}

	/**
	 * Parses cached text. Never null: on a parse error it holds the groups read before it.
	 */
	public ArrayList<StoreItemBean> parseJokeByData(Context ctx, String Data) {
		parse(Data);
		return ItemList;
	}

	protected StoreItemBean NewItem() {
		return new StoreItemBean();
	}

	protected void Item(String tag, String text) {
		Group(rb, tag, text);
	}

	/**
	 * A group's fields, as the server sends them and KGroupManage.WriteRAMFile writes them.
	 */
	static void Group(StoreItemBean rb, String tag, String text) {
		// Inside an item, count is the group's own count; the pginfo count never arrives here
		// because KSaxParser takes it while in the pginfo block. Unknown tags are ignored.
		if (tag.equals("id")) {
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
		}
	}
}
