/*
 * Holds one joke's ids, counters and text as read from the item replies or the database, with no
 * logic beyond storing values. The counters take ints; the id and group id also take text, which
 * is parsed when set.
 */
package com.talravan.ksjoke.bean;

/**
 * One joke. title, link and pubDate are protected because KJHData reads them directly.
 */
public class JokeData {
	private int ID;
	private int GroupID;
	private int Flag;
	/**
	 * The counters start at 0 until they are set.
	 */
	private int support;
	private int oppose;
	private int comment;
	private int share;
	private int favor;
	protected String title;
	private String desc;
	/**
	 * GroupName starts empty instead of null, so readers can use it without a null check; the
	 * other strings stay null until set.
	 */
	private String GroupName = "";
	protected String pubDate;
	protected String link;
	private String Author;
	private String Editor;
	private String ImgUrl;
	private String WebUrl;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	/**
	 * The String overloads parse with Integer.valueOf, as the database hands ids over as text.
	 */
	public void setID(String iD) {
		// Integer.valueOf throws NumberFormatException on null, on empty text or on text that is
		// not a number, such as "12a" or " 12". The old value is then kept.
		ID = Integer.valueOf(iD);
	}

	public int getGroupID() {
		return GroupID;
	}

	public void setGroupID(int groupID) {
		GroupID = groupID;
	}

	public void setGroupID(String groupID) {
		// Parses the same way as setID(String).
		GroupID = Integer.valueOf(groupID);
	}

	public int getFlag() {
		return Flag;
	}

	public void setFlag(int flag) {
		Flag = flag;
	}

	public int getSupport() {
		return support;
	}

	public void setSupport(int support) {
		this.support = support;
	}

	public int getOppose() {
		return oppose;
	}

	public void setOppose(int oppose) {
		this.oppose = oppose;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public int getFavor() {
		return favor;
	}

	public void setFavor(int favor) {
		this.favor = favor;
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

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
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

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public String getEditor() {
		return Editor;
	}

	public void setEditor(String editor) {
		Editor = editor;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getWebUrl() {
		return WebUrl;
	}

	public void setWebUrl(String webUrl) {
		WebUrl = webUrl;
	}
}
