/*
 * Turns a table-of-contents page into KBookListBean objects through the KSaxParser hooks. NewItem
 * supplies each bean and Item copies the known child tags into it. The two entry points differ
 * only in whether the input is gzipped and whether a failed parse returns null.
 */
package com.talravan.ksjoke.net;

import android.content.Context;

import com.talravan.ksjoke.bean.KBookListBean;
import com.talravan.ksjoke.util.KCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A page of a group's table of contents and its paging info (pginfo count).
 */
public class KBookListParser extends KSaxParser<KBookListBean> {

	public KBookListParser() {
		super("item");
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

	protected KBookListBean NewItem() {
		return new KBookListBean();
	}

	protected void Item(String tag, String text) {
		if (tag.equals("id")) {
			rb.setID(text);
		} else if (tag.equals("groupid")) {
			// groupid is parsed here with Integer.valueOf, while the other tags are passed on as
			// text. A value that is not a number throws NumberFormatException.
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
}
