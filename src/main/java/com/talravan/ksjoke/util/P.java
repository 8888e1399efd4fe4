/*
 * Wraps Android Log calls, concatenating with an empty string so null arguments log as "null".
 */
package com.talravan.ksjoke.util;

import android.util.Log;

public class P {
	public static void v(String s) {
		Log.v("def",""+s);
	}
	public static void v(String tag, String s) {
		Log.v(""+tag,""+s);
	}
	public static void i(String tag, String s) {
		Log.i(""+tag,""+s);
	}
}
