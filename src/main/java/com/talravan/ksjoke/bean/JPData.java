/*
 * List item data extending JokeData with counters, a read flag, a group, text fields and a
 * download target. Most numeric fields have both int and String setters; the String ones parse
 * with Integer.valueOf and throw NumberFormatException on non-numeric text. GetStatus formats the
 * unread and total counts for display, and toString returns the title, so a plain list adapter
 * shows it.
 */
package com.talravan.ksjoke.bean;

public class JPData extends JokeData {
	private int ID=0;
	/**
	 * Count and UnReadCount are combined only in GetStatus; nothing checks UnReadCount against
	 * Count.
	 */
	private int Count;
	private int UnReadCount;
	private int GroupID=0;
	private int readCount;
	private int supportCount;
	private int Flag=0;
	private int opposeCount;
	/**
	 * title and desc start empty, while link, pubDate, DownLoadUrl and PackageName stay null until
	 * set.
	 */
	private String title="";
	private String desc="";
	private String link;
	private String pubDate;
	private String ModifyDate="";
	private boolean isNew;
	private String DownLoadUrl;
	private String PackageName;



	public String getPackageName() {
		return PackageName;
	}
	public void setPackageName(String packageName) {
		PackageName = packageName;
	}
	public String getDownLoadUrl() {
		return DownLoadUrl;
	}
	public void setDownLoadUrl(String downLoadUrl) {
		DownLoadUrl = downLoadUrl;
	}
	public boolean getIsNew() {
		return isNew;
	}
	/**
	 * Only the exact string "1" sets isNew; anything else clears it, and a null argument throws
	 * NullPointerException.
	 */
	public void setNew(String szNew) {
		if(szNew.equals("1")){
			this.isNew = true;
		}else{
			this.isNew = false;
		}
	}
	public String getPubDate() {
		return pubDate;
	}
	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public int getReadCount() {
		return readCount;
	}
	public void setReadCount(String readCount) {
		this.readCount = Integer.valueOf(readCount);
	}
	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}
	public int getSupportCount() {
		return supportCount;
	}
	public void setSupportCount(String supportCount) {
		this.supportCount = Integer.valueOf(supportCount);
	}

	public void setSupportCount(int supportCount) {
		this.supportCount = supportCount;
	}
	public int getOpposeCount() {
		return opposeCount;
	}
	public void setOpposeCount(int opposeCount) {
		this.opposeCount = opposeCount;
	}
	public void setOpposeCount(String opposeCount) {
		this.opposeCount = Integer.valueOf(opposeCount);
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}
	public int getGroupID() {
		return GroupID;
	}
	public void setGroupID(String groupID) {
		GroupID = Integer.valueOf(groupID);
	}
	public void setGroupID(int groupID) {
		this.GroupID = groupID;
	}

	public String getModifyDate() {
		return ModifyDate;
	}
	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}
	/**
	 * With 3 unread out of 10, returns "(3/10)".
	 */
	public String GetStatus(){
		return "("+UnReadCount + "/" + Count+")";
	}
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	public int getUnReadCount() {
		return UnReadCount;
	}
	public void setUnReadCount(int unReadCount) {
		this.UnReadCount = unReadCount;
	}

	/**
	 * Always 0 here, unlike KJLData, which picks a drawable from its flag.
	 */
	public int getImageID(){
		return 0;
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String toString(){
		return title;
	}
}
