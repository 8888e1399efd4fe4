/*
 * Reuses KItemParser for a reply about a single item and keeps only the first entry. A fresh
 * parser is made on each call, so no state carries over between calls.
 */
package com.talravan.ksjoke.Parser;

import android.content.Context;

import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.net.KItemParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One item's counts: the reply is an item page holding that item.
 */
public class KItemStatusParser {

	/**
	 * Gunzips the reply; returns its first item, or null when it does not parse or holds none.
	 */
	public KJHData parseJokeByStream(Context ctx, InputStream is) throws IOException {
		ArrayList<KJHData> list = new KItemParser().parseJokeByStream(ctx, is);
		return (list == null || list.isEmpty()) ? null : list.get(0);
	}
}
