/*
 * Click callback that passes an extra object along with the view.
 */
package com.talravan.ksjoke.struct;

import android.view.View;

public interface KsClickListener {

	void ksonClick(View v, Object obj);
}
