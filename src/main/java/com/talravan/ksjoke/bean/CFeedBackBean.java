/*
 * A plain data holder with no logic; the setters store values as given, with no parsing or checks.
 */
package com.talravan.ksjoke.bean;

/**
 * One guestbook message.
 */
public class CFeedBackBean {
	/**
	 * The ids are ints set directly, unlike the String-parsing setters of the other beans.
	 */
	private int id;
	private int uid;
	private String UserName;
	private String Content;
	private String PubDate;

	public void setId(int id) {
		this.id = id;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setPubDate(String pubDate) {
		PubDate = pubDate;
	}
}
