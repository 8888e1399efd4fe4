/*
 * Holds a store category's id, title and description. The id comes in only as text and is parsed
 * with Integer.valueOf when set.
 */
package com.talravan.ksjoke.bean;

/**
 * A store category.
 */
public class StoreGroupBean {
	private int ID;
	private String Title;
	private String Desc;

	public int getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = Integer.valueOf(iD);
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}
}
