/*
 * Resolves the base address on each call, so a changed preference takes effect on the next
 * request.
 */
package com.talravan.ksjoke.util;

import android.content.Context;

import com.talravan.ksjoke.file.SaveData;

/**
 * The content server's base address. SetContext (KCommand.Init) must run before WebSide.
 */
public class NetConst {
	private static Context m_ctx;

	public static void SetContext(Context context) {
		// Keeping the application context, not the caller's, stops the static field holding on to
		// an activity.
		m_ctx = context.getApplicationContext();
	}

	/**
	 * The "webside" preference overrides the built-in base, as in KCommand.StartHelp.
	 */
	public static String WebSide() {
		String url = SaveData.readPreferencesString(m_ctx, "webside");
		if (url.equals("")) {
			url = m_ctx.getString(com.talravan.ksjoke.M8.R.string.webside);
		}
		return url;
	}
}
