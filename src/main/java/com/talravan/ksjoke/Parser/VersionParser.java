package com.talravan.ksjoke.Parser;

import android.content.Context;

import com.talravan.ksjoke.bean.VersionBean;
import com.talravan.ksjoke.net.KSaxParser;
import com.talravan.ksjoke.util.KCommand;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the newest version (version: versioncode description url filename).
 */
public class VersionParser extends DefaultHandler {
	private StringBuilder sb = new StringBuilder();
	private VersionBean rb = null;
	// 0 outside any block, 1 inside version.
	private int Itemflag = 0;

	/**
	 * Gunzips the reply; returns null when it does not parse or holds no version.
	 */
	public VersionBean parseXmlByStream(Context ctx, InputStream is) throws IOException {
		rb = null;
		return KSaxParser.Parse(KCommand.GZipStreamToString(is, 0), this) ? rb : null;
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		if (qName.equals("version") || ("version").equals(localName)) {
			Itemflag = 1;
			rb = new VersionBean();
		}
	}

	public void characters(char[] ch, int start, int length) {
		sb.append(ch, start, length);
	}

	public void endElement(String namespaceURI, String localName, String qName) {
		if (Itemflag == 1) {
			String tag = qName.length() > 0 ? qName : localName;
			String text = sb.toString().trim();
			if (tag.equals("version")) {
				Itemflag = 0;
			} else if (tag.equals("versioncode")) {
				rb.setVersionCode(text);
			} else if (tag.equals("description")) {
				rb.setDescription(text);
			} else if (tag.equals("url")) {
				rb.setUrl(text);
			} else if (tag.equals("filename")) {
				rb.setFileName(text);
			}
		}
		sb.setLength(0);
	}
}
