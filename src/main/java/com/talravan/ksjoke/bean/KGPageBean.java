/*
 * Page row data holding a title, ids, a file name, an int ThreadLive and a status string. It has
 * the same shape as KBookListBean but without the positions and date. setFileExists overwrites
 * ItemStatus with one of two fixed messages on each call, and toString returns the title, which
 * stays empty unless set.
 */
package com.talravan.ksjoke.bean;

public class KGPageBean {
	private int GroupID = 0;
	private boolean FileExists;
	private String title = "";
	private String ItemStatus;
	private int ThreadLive = 0;
	private int ID;
	private String szFileName;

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

	public int getGroupID() {
		return GroupID;
	}

	public void setGroupID(int groupID) {
		GroupID = groupID;
	}

	public boolean isFileExists() {
		return FileExists;
	}

	public void setFileExists(boolean fileExists) {
		FileExists = fileExists;
		if (FileExists)
			ItemStatus = "文件已经存在";
		else
			ItemStatus = "文件不存在";
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String toString() {
		return title;
	}
}
