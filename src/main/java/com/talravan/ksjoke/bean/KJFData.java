/*
 * Adds one int flag to the fields inherited from JPData; the flag is 0 until set.
 */
package com.talravan.ksjoke.bean;

/**
 * A favourites group row; nFlag is the table flag passed on to JokeContent.
 */
public class KJFData extends JPData {
	private int nFlag;

	public int getnFlag() {
		return nFlag;
	}

	public void setnFlag(int nFlag) {
		this.nFlag = nFlag;
	}
}
