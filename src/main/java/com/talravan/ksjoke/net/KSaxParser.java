package com.talravan.ksjoke.net;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The SAX setup the reply parsers share (net and Parser): runs handler over one XML string.
 */
public class KSaxParser {
	/**
	 * Returns true if the whole document parsed, false on any exception (printed).
	 */
	public static boolean Parse(String Data, DefaultHandler handler) {
		try {
			XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			// 不解析外部实体
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
			}
			xmlReader.setContentHandler(handler);
			xmlReader.parse(new InputSource(new StringReader(Data)));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
