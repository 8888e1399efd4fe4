/*
 * Row data for a book list: title, ids, file name, publication date, three position values and a
 * status string. setFileExists keeps ItemStatus in step with the existence flag by writing one of
 * two fixed messages. setItemStatus can still overwrite that message afterwards. Setters that take
 * a String parse it with Integer.valueOf.
 */
package com.talravan.ksjoke.bean;

public class KBookListBean {

	private String title = "";
	private int GroupID = 0;
	private boolean FileExists;
	private String ItemStatus;
	private int ThreadLive = 0;
	private int ID;
	private String szFileName;
	private String pubdate;
	/**
	 * pos, itempos and packetpos default to 0; packetpos is declared further down, which Java
	 * allows for fields.
	 */
	private int pos,itempos;

	public int getGroupID() {
		return GroupID;
	}

	public void setGroupID(int groupID) {
		GroupID = groupID;
	}

	public String getItemStatus() {
		return ItemStatus;
	}

	public void setItemStatus(String itemStatus) {
		ItemStatus = itemStatus;
	}

	public int getThreadLive() {
		return ThreadLive;
	}

	public void setThreadLive(int threadLive) {
		ThreadLive = threadLive;
	}

	public String getSzFileName() {
		return szFileName;
	}

	public void setSzFileName(String szFileName) {
		this.szFileName = szFileName;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public void setID(String iD) {
		ID = Integer.valueOf(iD);
	}

	public boolean isFileExists() {
		return FileExists;
	}

	/**
	 * The message is replaced on every call, so calling this after setItemStatus discards the
	 * custom text.
	 */
	public void setFileExists(boolean fileExists) {
		FileExists = fileExists;
		if(FileExists)
			ItemStatus="文件已经存在";
		else
			ItemStatus="文件不存在";
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the title, which is empty by default rather than null.
	 */
	public String toString() {
		return title;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
	public void setPos(String pos) {
		this.pos = Integer.valueOf(pos);
	}

	public int getItempos() {
		return itempos;
	}

	public void setItempos(String itempos) {
		this.itempos = Integer.valueOf(itempos);
	}
	public void setItempos(int itempos) {
		this.itempos = itempos;
	}

	public int getPacketpos() {
		return packetpos;
	}

	public void setPacketpos(int packetpos) {
		this.packetpos = packetpos;
	}

	public void setPacketpos(String packetpos) {
		this.packetpos = Integer.valueOf(packetpos);
	}

	private int packetpos;

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
}
