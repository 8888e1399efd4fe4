package com.guohead.sdk;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner view, which is not rebuilt here. It is an empty strip that
 * util/KAdvertisement puts where the banner goes; it loads and shows no ads.
 */
public class GuoheAdLayout extends LinearLayout {

	public GuoheAdLayout(Context context) {
		super(context);
	}
}
