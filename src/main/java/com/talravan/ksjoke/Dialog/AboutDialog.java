/*
 * Shows an about box whose title and message come from string resources. Its one button has no
 * listener, so it only closes the box.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.talravan.ksjoke.M8.R;

public class AboutDialog {
	public void showDialog(Activity context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.aboutTitle);
		builder.setMessage(R.string.aboutContent);
		builder.setPositiveButton("确定", null);
		builder.create();
		builder.show();
	}
}
