/*
 * Maps each item element of an item page to a KJHData through the KSaxParser hooks: NewItem
 * supplies the bean and Item copies the text of each known child tag into it. Three entry points
 * share this mapping and differ only in the source: a gzipped network stream, cached text, or a
 * named private file read through SDFile.
 */
package com.talravan.ksjoke.net;

import android.content.Context;

import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.util.KCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A page of items (rss/channel/item) into KJHData.
 */
public class KItemParser extends KSaxParser<KJHData> {

	public KItemParser() {
		super("item");
	}

	/**
	 * Gunzips the reply; returns null when it does not parse.
	 */
	public ArrayList<KJHData> parseJokeByStream(Context ctx, InputStream is) throws IOException {
		// Unlike the data and file forms, a failed parse returns null. Callers can then treat it
		// as a failed download, as AdapterService does along with its size check.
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

	protected KJHData NewItem() {
		return new KJHData();
	}

	protected void Item(String tag, String text) {
		// id and groupid go to the String setters, which parse with Integer.valueOf and throw on
		// text that is not a number. The counters from favor to new are handed to KJHData as text.
		// Tags that are not listed here are ignored.
		if (tag.equals("id")) {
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
}
