/*
 * Reads the store's category list into StoreGroupBean items through KSaxParser, either from a
 * gzipped server reply or from cached text. Each item element becomes one bean, and only its id,
 * title and desc are taken.
 */
package com.talravan.ksjoke.net;

import android.content.Context;

import com.talravan.ksjoke.bean.StoreGroupBean;
import com.talravan.ksjoke.util.KCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The store's categories.
 */
public class KStoreGroupParser extends KSaxParser<StoreGroupBean> {

	public KStoreGroupParser() {
		super("item");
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

	protected StoreGroupBean NewItem() {
		return new StoreGroupBean();
	}

	/**
	 * Any other child tag of an item is dropped, and text outside items never reaches this method.
	 */
	protected void Item(String tag, String text) {
		if (tag.equals("id")) {
			rb.setID(text);
		} else if (tag.equals("title")) {
			rb.setTitle(text);
		} else if (tag.equals("desc")) {
			rb.setDesc(text);
		}
	}
}
