/*
 * Holds the newest version's code, description, download url and file name as VersionParser fills
 * them.
 */
package com.talravan.ksjoke.bean;

/**
 * The newest app version the server offers.
 */
public class VersionBean {
	/**
	 * This is an Integer, so getVersionCode returns null until the code is set. Unboxing that null
	 * to compare it with an int throws.
	 */
	private Integer VersionCode;
	private String Description;
	private String Url;
	private String FileName;

	public Integer getVersionCode() {
		return VersionCode;
	}

	public void setVersionCode(String versionCode) {
		VersionCode = Integer.valueOf(versionCode);
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}
}
