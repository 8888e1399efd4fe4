/*
 * Adds an unread marker to a store group. The String setter parses with Integer.valueOf and throws
 * on text that is not a number.
 */
package com.talravan.ksjoke.bean;

/**
 * A group the user keeps; Unread is 1 until the group is opened.
 */
public class MyGroupBean extends StoreItemBean {
	private int Unread;

	public int getUnread() {
		return Unread;
	}

	public void setUnread(int unread) {
		Unread = unread;
	}

	public void setUnread(String unread) {
		Unread = Integer.valueOf(unread);
	}
}
