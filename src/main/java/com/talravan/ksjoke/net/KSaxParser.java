/*
 * Turns XML text into a list of beans in one SAX pass. parse resets the state and runs the reader
 * with this object as handler; startElement opens an item bean or the pginfo block, characters
 * collects text, and endElement passes each finished child's text to the subclass's Item or stores
 * the page count. The subclass supplies NewItem and Item and reads ItemList, which belongs to the
 * latest parse call. All state lives in the instance, so one instance must not parse two texts at
 * once.
 */
package com.talravan.ksjoke.net;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * What the reply parsers share, in the way of MessageBoardParser: element text, the item blocks
 * (each item becomes a bean in ItemList) and the paging info (pginfo count). A parser makes the
 * bean and takes each of its fields.
 */
public abstract class KSaxParser<T> extends DefaultHandler {
	/**
	 * A new list is made on each parse, so a list returned earlier is not changed by a later
	 * parse.
	 */
	protected ArrayList<T> ItemList = new ArrayList<T>();
	protected T rb = null;
	private final String ItemTag;
	private StringBuilder sb = new StringBuilder();
	// 0 outside any block, 1 inside an item, 2 inside pginfo.
	private int Itemflag = 0;
	private String buffer;
	private int m_count = 0;

	protected KSaxParser(String ItemTag) {
		this.ItemTag = ItemTag;
	}

	protected abstract T NewItem();

	protected abstract void Item(String tag, String text);

	public String GetBuffer() {
		return buffer;
	}

	/**
	 * The number of pages the last parsed text reported, 0 when it had none.
	 */
	public int GetPageCount() {
		return m_count;
	}

	/**
	 * Returns true if the whole text parsed, false on any exception (printed). ItemList then holds
	 * the items read before the error.
	 */
	protected boolean parse(String Data) {
		buffer = Data;
		// Resetting every field lets one instance be reused; without it a second parse would
		// append to the first list and keep a stale page count.
		ItemList = new ArrayList<T>();
		Itemflag = 0;
		m_count = 0;
		sb.setLength(0);
		try {
			XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			// 不解析外部实体
			try {
				// A reader without these features throws here; the exception is swallowed and
				// parsing still goes ahead.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
			}
			xmlReader.setContentHandler(this);
			xmlReader.parse(new InputSource(new StringReader(Data)));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		// Both names are checked because, depending on the reader's namespace settings, the tag
		// may arrive only in qName or only in localName.
		if (qName.equals(ItemTag) || ItemTag.equals(localName)) {
			Itemflag = 1;
			rb = NewItem();
		} else if (qName.equals("pginfo") || ("pginfo").equals(localName)) {
			Itemflag = 2; // 分页信息
		}
	}

	public void characters(char[] ch, int start, int length) {
		// Text for one element can come in several chunks.
		sb.append(ch, start, length);
	}

	public void endElement(String namespaceURI, String localName, String qName) {
		String tag = qName.length() > 0 ? qName : localName;
		String text = sb.toString().trim();
		if (Itemflag == 1) {
			if (tag.equals(ItemTag)) {
				Itemflag = 0;
				// A bean joins the list only at its closing tag, so an item cut off by a parse
				// error is never added.
				ItemList.add(rb);
			} else
				Item(tag, text);
		} else if (Itemflag == 2) {
			if (tag.equals("pginfo"))
				Itemflag = 0;
			else if (tag.equals("count"))
				m_count = Integer.valueOf(text);
		}
		// Clearing after every end tag keeps one element's text from running into the next, e.g.
		// an id's digits into the following title.
		sb.setLength(0);
	}
}
