/*
 * Global click-throttle state that KsButton reads and updates.
 */
package com.talravan.ksjoke.util;

public class Const {
	/**
	 * When the last click was accepted, shared by every KsButton.
	 */
	public static long clicktime = 0;
	/**
	 * The least gap in ms between two accepted clicks.
	 */
	public static long de_time = 500;
}
