/*
 * Receives a loaded Drawable together with the image URL it came from.
 */
package com.talravan.ksjoke.Interface;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
	public void imageLoaded(Drawable imageDrawable, String imageUrl);
}
