/*
 * Reads the server's newest-version reply through the KSaxParser hooks. The parser is set to the
 * version element, NewItem supplies a VersionBean and Item copies the four known children into it.
 */
package com.talravan.ksjoke.Parser;

import android.content.Context;

import com.talravan.ksjoke.bean.VersionBean;
import com.talravan.ksjoke.net.KSaxParser;
import com.talravan.ksjoke.util.KCommand;

import java.io.IOException;
import java.io.InputStream;

/**
 * The newest version (version: versioncode description url filename).
 */
public class VersionParser extends KSaxParser<VersionBean> {

	public VersionParser() {
		super("version");
	}

	/**
	 * Gunzips the reply; returns null when it does not parse or holds no version.
	 */
	public VersionBean parseXmlByStream(Context ctx, InputStream is) throws IOException {
		// The size check keeps a well-formed reply that has no version element from throwing on
		// get(0).
		return parse(KCommand.GZipStreamToString(is, 0)) && ItemList.size() > 0 ? ItemList.get(0) : null;
	}

	protected VersionBean NewItem() {
		return new VersionBean();
	}

	protected void Item(String tag, String text) {
		if (tag.equals("versioncode")) {
			// setVersionCode parses with Integer.valueOf, so a code that is not a number throws
			// NumberFormatException here.
			rb.setVersionCode(text);
		} else if (tag.equals("description")) {
			rb.setDescription(text);
		} else if (tag.equals("url")) {
			rb.setUrl(text);
		} else if (tag.equals("filename")) {
			rb.setFileName(text);
		}
	}
}
