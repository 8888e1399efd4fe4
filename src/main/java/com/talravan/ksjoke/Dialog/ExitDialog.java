package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks before closing a screen: yes finishes the activity, no keeps it.
 */
public class ExitDialog {
	public static void showdialog(final Activity context, String query) {
		AlertDialog.Builder test = new AlertDialog.Builder(context);
		test.setMessage(query);
		test.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				context.finish();
			}
		});
		test.setNegativeButton("取消", null);
		test.create();
		test.show();
	}
}
