/*
 * Holds one store group's id, counts, type, order and display text, with no logic beyond storing
 * values.
 */
package com.talravan.ksjoke.bean;

/**
 * A group offered by the store. The String setters are for the parsers and parse with
 * Integer.valueOf.
 */
public class StoreItemBean {
	private int ID;
	private int Count;
	private int PageCount;
	private int Type;
	/**
	 * Order is only stored; this class does no sorting.
	 */
	private int Order;
	private String Title;
	private String Desc;
	private String PubDate;
	private String LogoUrl;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	/**
	 * Integer.valueOf throws NumberFormatException on null, on empty text or on text such as "3a".
	 * The field keeps its old value because the assignment never runs.
	 */
	public void setID(String iD) {
		ID = Integer.valueOf(iD);
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public void setCount(String count) {
		Count = Integer.valueOf(count);
	}

	public int getPageCount() {
		return PageCount;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}

	public void setPageCount(String pageCount) {
		PageCount = Integer.valueOf(pageCount);
	}

	/**
	 * 1 opens KListItem, 2 KBookContent, 3 KWebContent.
	 */
	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	/**
	 * Any number is stored as it is; nothing here limits Type to 1..3.
	 */
	public void setType(String type) {
		Type = Integer.valueOf(type);
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public void setOrder(String order) {
		Order = Integer.valueOf(order);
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

	public String getPubDate() {
		return PubDate;
	}

	public void setPubDate(String pubDate) {
		PubDate = pubDate;
	}

	public String getLogoUrl() {
		return LogoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		LogoUrl = logoUrl;
	}
}
