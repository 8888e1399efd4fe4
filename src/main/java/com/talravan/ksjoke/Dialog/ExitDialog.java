/*
 * A static helper that shows a yes/no prompt with the caller's text over an activity; it needs no
 * instance and keeps no state.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks before closing a screen: yes finishes the activity, no keeps it.
 */
public class ExitDialog {
	public static void showdialog(final Activity context, String query) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(query);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Finishes the activity that was passed in, so the prompt must be shown from the
				// screen that is meant to close.
				context.finish();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create();
		builder.show();
	}
}
