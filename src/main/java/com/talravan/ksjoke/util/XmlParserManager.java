/*
 * Streams an XML document through a kXML pull parser. For each start tag it hands the element name
 * and its attributes to one XmlCallBack. The attribute table is a single Hashtable that is cleared
 * before each tag, so the callback must copy anything it keeps after the call. ParserXml is
 * synchronized because parser, hash and body are instance state reused across calls.
 */
package com.talravan.ksjoke.util;

import com.talravan.ksjoke.struct.XmlCallBack;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class XmlParserManager {
    private KXmlParser parser = null;
    /**
     * Reused for every element. After ParserXml returns, it holds the attributes of the last start
     * tag.
     */
    private Hashtable hash = new Hashtable();
    private Hashtable hashtext = new Hashtable();
    private String body = "";
    private XmlCallBack callback;

    public XmlParserManager(XmlCallBack callback) {
        this.callback = callback;
    }

    public void setCallback(XmlCallBack callback) {
        this.callback = callback;
    }

    public synchronized void ParserXml(InputStream ins) throws Exception {
        int eventType;
        parser = new KXmlParser();
        hash.clear();
        parser.setInput(new InputStreamReader(ins));
        eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    parserStartTag(parser);
                    break;
                case XmlPullParser.END_TAG:
                    parserEndTag(parser);
                    break;
                case XmlPullParser.TEXT:
                    // Only the latest text node is kept. Each later one overwrites it, and it is
                    // never passed to the callback.
                    body = parser.getText() + "";
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
            }
            eventType = parser.next();
        }

    }

    private void parserStartTag(KXmlParser parser) throws Exception {
        hash.clear();
        // 取得AttributeCount
        int count = parser.getAttributeCount();
        // 循环加入数据
        for (int i = 0; i < count; i++) {//加入属性
            hash.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        String name = parser.getName();
        callback.xmlcallback(name, hash);
    }


    private void parserEndTag(KXmlParser parser) throws Exception {
        parser.getName();
    }

}
