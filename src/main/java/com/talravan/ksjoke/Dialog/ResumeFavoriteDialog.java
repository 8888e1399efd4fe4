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
		AlertDialog.Builder test = new AlertDialog.Builder(context);
		test.setMessage(query);
		test.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				DataPersist.ResourceDBInit(context, DataPersist.DB_NAME, true);
			}
		});
		test.setNegativeButton("取消", null);
		test.create();
		test.show();
	}
}
