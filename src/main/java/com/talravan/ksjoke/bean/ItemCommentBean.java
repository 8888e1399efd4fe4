/*
 * A plain holder for one comment, filled by KItemCommnetParser from the username, content and
 * pubdate elements; the values are kept as the text given.
 */
package com.talravan.ksjoke.bean;

/**
 * One comment on an item. Content is read as a field (HomeContent).
 */
public class ItemCommentBean {
	public String Content;
	private String UserName;
	private String PubDate;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPubDate() {
		return PubDate;
	}

	public void setPubDate(String pubDate) {
		PubDate = pubDate;
	}
}
