/*
 * Parses a message-board XML string into a list of CFeedBackBean records plus paging numbers,
 * acting as its own SAX handler. Call parseJokeByData first; GetListBean, GetPos and GetPageCount
 * then read its results. While parsing, characters fills sb, startElement sets Itemflag, and
 * endElement passes sb's text to Item or pginfo. Those two methods fill the current bean or the
 * paging fields, then sb is cleared.
 */
package com.talravan.ksjoke.net;

import android.content.Context;

import com.talravan.ksjoke.bean.CFeedBackBean;
import com.talravan.ksjoke.bean.VersionBean;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class MessageBoardParser extends DefaultHandler
{
	public String GetBuffer() {
		return this.buffer;
	}

	private ArrayList<CFeedBackBean> ItemList = null;
	/**
	 * Holds the text that characters has received since the last end tag.
	 */
	private StringBuilder sb = new StringBuilder();
	private CFeedBackBean rb = null;
	public VersionBean vb = new VersionBean();
	/**
	 * Set to 0 outside any record, 1 inside item and 2 inside pginfo, so endElement knows which
	 * handler gets the closing tag.
	 */
	private int Itemflag = 0;
	private String buffer;
	private String errorMsg = "";
	private int m_count = 0;
	private int m_pos = 0;

	public String GetLastError() {
		return errorMsg;
	}

	public int GetPos() {
		return m_pos;
	}

	public int GetPageCount() {
		return m_count;
	}

	public ArrayList<CFeedBackBean> GetListBean() {
		return this.ItemList;
	}

	public int parseJokeByData(Context ctx, String Data) {
		int r = 0;
		// Each call starts a fresh list and resets Itemflag, but m_pos and m_count keep their
		// earlier values until a new pginfo overwrites them.
		ItemList = new ArrayList<CFeedBackBean>();
		try {
			this.Itemflag = 0;
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xmlReader = sp.getXMLReader();
			// 不解析外部实体
			try {
				// If the reader does not support these features, the SAXException is ignored and
				// parsing goes ahead.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
			}
			xmlReader.setContentHandler(this);
			InputSource is = new InputSource(new StringReader(Data));
			xmlReader.parse(is);
			r = 1;
		} catch (Exception e) {
			e.printStackTrace();
			r = 0;
		}

		return r;
	}

	public void startDocument() throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Both names are checked because a parser may fill only one of qName and localName.
		if (qName.equals("item") || ("item").equals(localName)) {
			this.Itemflag = 1;
			rb = new com.talravan.ksjoke.bean.CFeedBackBean();
		} else if (qName.equals("pginfo") || ("pginfo").equals(localName)) {
			this.Itemflag = 2; // 分页信息
		}
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		sb.append(new String(ch, start, length));
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		switch (this.Itemflag) {
		case 1: {
			Item(namespaceURI, localName, qName);
			break;
		}
		case 2: {
			pginfo(namespaceURI, localName, qName);
			break;
		}
		}
		// Clearing only at end tags means whitespace before a child's start tag stays in sb: "\n
		// " then "5" gives "\n  5", which the handlers trim to "5".
		sb.setLength(0);
	}

	private void pginfo(String namespaceURI, String localName, String qName) {
		if (qName.equals("pginfo") || ("pginfo").equals(localName)) {
			this.Itemflag = 0;
		} else if (qName.equals("pos") || ("pos").equals(localName)) {
			m_pos = Integer.valueOf(sb.toString().trim());
		} else if (qName.equals("count") || ("count").equals(localName)) {
			m_count = Integer.valueOf(sb.toString().trim());
		}
	}

	private void Item(String namespaceURI, String localName, String qName) {
		if (qName.equals("item") || ("item").equals(localName)) {
			this.Itemflag = 0;
			ItemList.add(rb);
		} else if (qName.equals("id") || ("id").equals(localName)) {
			rb.setId(Integer.valueOf(sb.toString().trim()));
		} else if (qName.equals("uid") || ("uid").equals(localName)) {
			rb.setUid(Integer.valueOf(sb.toString().trim()));
		} else if (qName.equals("username") || ("username").equals(localName)) {
			rb.setUserName(sb.toString().trim());
		} else if (qName.equals("content") || ("content").equals(localName)) {
			rb.setContent(sb.toString().trim());
		} else if (qName.equals("pubdate") || ("pubdate").equals(localName)) {
			rb.setPubDate(sb.toString().trim());
		}
	}

}
