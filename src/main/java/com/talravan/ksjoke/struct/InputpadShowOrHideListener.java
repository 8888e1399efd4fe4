/*
 * Callback for input pad show, hide and size changes.
 */
package com.talravan.ksjoke.struct;

public interface InputpadShowOrHideListener {
	public void show();

	public void hide();

	void onSizeChanged(int w, int h, int oldw, int oldh);
}
