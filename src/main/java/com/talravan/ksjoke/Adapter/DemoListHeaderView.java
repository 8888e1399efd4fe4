/*
 * Wraps one given view in a LinearLayout, so the pair can be handed to a list as a single header
 * view.
 */
package com.talravan.ksjoke.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the given view, so a list can take it as its header.
 */
public class DemoListHeaderView extends LinearLayout {

	public DemoListHeaderView(Context context, View view) {
		super(context);
		addView(view);
	}
}
