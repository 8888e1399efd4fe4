/*
 * A static helper that shows a yes/no prompt with the caller's text; only the confirm button acts.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talravan.ksjoke.db.DataPersist;

/**
 * Asks before emptying the favourites: yes builds the favourites database anew, no keeps it.
 */
public class ResumeFavoriteDialog {
	public static void showdialog(final Activity context, String query) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(query);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Runs on the UI thread inside the click. The dialog closes after the button, and
				// this code gives no further notice.
				DataPersist.ResourceDBInit(context, DataPersist.DB_NAME, true);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create();
		builder.show();
	}
}
