/*
 * TextView that shows text with face hotkeys drawn as images: setText runs the string through
 * processFacetxt, which finds hotkeys starting with '/' and covers them with ImageSpans built from
 * the application's face caches.
 */
package com.talravan.ksjoke.commui;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talravan.ksjoke.application.ZLApplication;
import com.talravan.ksjoke.data.FaceItem;

public class FaceTextView extends TextView
{

	public FaceTextView(Context context)
	{
		super(context);
	}
	
	public FaceTextView(Context context,AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void setText(String txt,Activity maincanvas)
	{
		super.setText(processFacetxt(txt, maincanvas));
	}

	/**
	 * 获取表情图标
	 * @return
	 */
	public static ImageSpan getFaceIcon(String key,Activity maincanvas) {
		// Only called with keys already found in facecacheid, since a missing key would make get
		// return null and the unboxing to int would throw.
		int faceid = ZLApplication.facecacheid.get(key);
		FaceItem fi = ZLApplication.facecache.get(faceid);
		return new ImageSpan(fi.drawable,ImageSpan.ALIGN_BASELINE);
	}

	public static SpannableString processFacetxt(String s,Activity maincanvas) {
		SpannableString spannable = new SpannableString(s);
		char[] ca = s.toCharArray();
		for (int i = 0; i < ca.length; i++) {
			if (ca[i] == '/') {
				// Tries the longest candidate first, 9 characters down to 2; e.g. in "x/ab" with
				// key "/ab", i=1 and j=2 give substring(1,4) and a span over 1..4.
				for (int j = 8; j > 0; j--) {
					if (i + j <= ca.length - 1){
						String st = s.substring(i, i + j + 1);
						if(ZLApplication.facecacheid.containsKey(st)){
							spannable.setSpan(getFaceIcon(
									   "" + st,maincanvas), i, i + j+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							i = i + (j - 1);
							break;
						}
					}
				}
			}
		}
		return spannable;
	}

}
