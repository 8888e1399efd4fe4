/*
 * SetParam must run before Load, which looks up the stored layout in the stored activity.
 */
package com.talravan.ksjoke.util;

import android.app.Activity;
import android.view.ViewGroup;

import com.guohead.sdk.GuoheAdLayout;

/**
 * Puts the ad network's banner into a screen's ad layout.
 */
public class KAdvertisement {
	private Activity m_ctx;
	private int m_LayoutID;

	/**
	 * The ad type and test flag are the network's own settings; the banner here takes neither.
	 */
	public void SetParam(Activity context, int LayoutID, int AdType, boolean bTest) {
		m_ctx = context;
		m_LayoutID = LayoutID;
	}

	public void Load(int GroupID) {
		ViewGroup layout = (ViewGroup) m_ctx.findViewById(m_LayoutID);
		// Clearing first means each Load call leaves one banner rather than a stack of them; the
		// group ID only goes into the log.
		layout.removeAllViews();
		layout.addView(new GuoheAdLayout(m_ctx));
		P.v("ad", "banner for group " + GroupID);
	}
}
