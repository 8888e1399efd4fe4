/*
 * Pairs an item id with a flag, both set only from Strings through Integer.valueOf, so non-numeric
 * input throws NumberFormatException.
 */
package com.talravan.ksjoke.bean;

public class TotalBean {
	private int ItemID;
	private int flag;
	public int getItemID() {
		return ItemID;
	}
	public void setItemID(String itemID) {
		ItemID = Integer.valueOf(itemID);
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = Integer.valueOf(flag);
	}


}
