/*
 * Holds a favorite's KCID, page count and URL, which default to 0, 0 and an empty string. The
 * String setters parse with Integer.valueOf, so non-numeric or null text throws
 * NumberFormatException.
 */
package com.talravan.ksjoke.bean;

public class FavoritesBean {
	private int KCID=0;
	private int PageCount=0;
	private String Url="";
	public int getKCID() {
		return KCID;
	}
	public void setKCID(int kCID) {
		KCID = kCID;
	}
	public void setKCID(String kCID) {
		KCID = Integer.valueOf(kCID);
	}
	public int getPageCount() {
		return PageCount;
	}
	public void setPageCount(String pageCount) {
		PageCount = Integer.valueOf(pageCount);
	}
	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		this.Url = url;
	}

}
