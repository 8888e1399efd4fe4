package com.mobclick.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service's agent, which is not rebuilt here. It sends nothing and only
 * logs each call, so the screens that report to it run unchanged.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onError(Context context) {
		Log.v(TAG, "onError " + context.getClass().getSimpleName());
	}

	/**
	 * The policy is only logged and changes nothing, unlike the real agent, where it sets when
	 * reports are sent.
	 */
	public static void setReportPolicy(int policy) {
		Log.v(TAG, "setReportPolicy " + policy);
	}

	public static void onResume(Context context) {
		Log.v(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.v(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String event, String label) {
		Log.v(TAG, "onEvent " + event + "=" + label);
	}
}
