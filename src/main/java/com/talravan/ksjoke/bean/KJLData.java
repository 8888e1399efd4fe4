/*
 * Selectable list row with title, group and id, a read flag and two checkbox states. getImageID
 * maps Flag 0 to the unread drawable and any other value to the read one. setTitle trims before
 * storing, so a null title throws NullPointerException, and stored titles never carry outer
 * whitespace.
 */
package com.talravan.ksjoke.bean;

import com.talravan.ksjoke.M8.R;

public class KJLData {
	private String title;
	private int Flag=0;//已读、未读
	private int GroupID;
	private int ID;
	/**
	 * CheckItem starts false and CheckVisible starts true.
	 */
	private Boolean CheckItem=false;
	private Boolean CheckVisible=true;
	private String ModifyDate="";
	public Boolean getCheckVisible() {
		return CheckVisible;
	}
	public void setCheckVisible(Boolean checkVisible) {
		CheckVisible = checkVisible;
	}
	public String getModifyDate() {
		return ModifyDate;
	}
	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}
	public int getImageID(){

		return Flag==0?R.drawable.kjlitemlogo_unread:R.drawable.kjlitemlogo_read;
	}
	public Boolean getCheckItem() {
		return CheckItem;
	}
	public void setCheckItem(Boolean checkItem) {
		CheckItem = checkItem;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}
	public int getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = Integer.valueOf(iD);
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getGroupID() {
		return GroupID;
	}
	/**
	 * GroupID has only a String setter, parsed with Integer.valueOf.
	 */
	public void setGroupID(String groupID) {
		GroupID = Integer.valueOf(groupID);
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title.trim();
	}
	public String toString(){
		return title;
	}

}
