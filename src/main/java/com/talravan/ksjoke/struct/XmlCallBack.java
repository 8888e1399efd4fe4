/*
 * Callback receiving an XML page name with its object.
 */
package com.talravan.ksjoke.struct;

public interface XmlCallBack {

	void xmlcallback(String xmlPageName, Object xmlObj);
}
