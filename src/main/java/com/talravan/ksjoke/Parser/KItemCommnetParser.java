/*
 * Turns a gzipped reply into ItemCommentBean objects through the KSaxParser hooks. The parser is
 * built with the element name item; NewItem supplies each bean, and Item copies the text of a
 * known child into it.
 */
package com.talravan.ksjoke.Parser;

import com.talravan.ksjoke.bean.ItemCommentBean;
import com.talravan.ksjoke.net.KSaxParser;
import com.talravan.ksjoke.util.KCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A page of an item's comments (username, content, pubdate).
 */
public class KItemCommnetParser extends KSaxParser<ItemCommentBean> {

	public KItemCommnetParser() {
		super("item");
	}

	/**
	 * Gunzips the reply; returns null when it does not parse.
	 */
	public ArrayList<ItemCommentBean> parseJokeByStream(InputStream is) throws IOException {
		return parse(KCommand.GZipStreamToString(is, 0)) ? ItemList : null;
	}

	protected ItemCommentBean NewItem() {
		return new ItemCommentBean();
	}

	protected void Item(String tag, String text) {
		if (tag.equals("username")) {
			rb.setUserName(text);
		} else if (tag.equals("content")) {
			// Content is a public field, so it is assigned directly; tags other than these three
			// are ignored.
			rb.Content = text;
		} else if (tag.equals("pubdate")) {
			rb.setPubDate(text);
		}
	}
}
