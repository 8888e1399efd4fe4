/*
 * A LinearLayout that adds no behaviour; the second constructor is the one layout inflation calls.
 */
package com.talravan.ksjoke.struct;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KsLinearLayout extends LinearLayout {

	public KsLinearLayout(Context context) {
		super(context);
	}

	public KsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
