/*
 * Joke item extending JokeData with five reaction counters, a download target, a DescShow toggle
 * that starts false, and a new flag. Each counter has an int setter and a String setter that
 * parses with Integer.valueOf, throwing NumberFormatException on non-numeric text. pubDate, link
 * and title are not declared here, so their accessors and toString use fields inherited from
 * JokeData.
 */
package com.talravan.ksjoke.bean;

public class KJHData extends JokeData {
	private int favor; // 品味
	private int support; // 认同
	private int oppose; // 吐槽
	private int share; // 分享
	private int comment; // 评论
	private String DownLoadUrl;
	private String PackageName;
	private boolean DescShow = false;
	private boolean isNew;

	public int getFavor() {
		return favor;
	}

	public void setFavor(String favor) {
		this.favor = Integer.valueOf(favor);
	}

	public void setFavor(int favor) {
		this.favor = favor;
	}

	public int getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = Integer.valueOf(support);
	}

	public void setSupport(int support) {
		this.support = support;
	}

	public int getOppose() {
		return oppose;
	}

	public void setOppose(String oppose) {
		this.oppose = Integer.valueOf(oppose);
	}

	public void setOppose(int oppose) {
		this.oppose = oppose;
	}

	public int getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = Integer.valueOf(share);
	}

	public void setShare(int share) {
		this.share = share;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = Integer.valueOf(comment);
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public boolean isDescShow() {
		return DescShow;
	}

	public void setDescShow(boolean descShow) {
		DescShow = descShow;
	}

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
	 * Same rule as in JPData: only "1" sets the flag, and null throws NullPointerException.
	 */
	public void setNew(String szNew) {
		if (szNew.equals("1")) {
			this.isNew = true;
		} else {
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

	public String toString() {
		return title;
	}
}
