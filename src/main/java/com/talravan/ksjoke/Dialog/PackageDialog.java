/*
 * Shows a single-choice list with one "page" entry for each of adapter.size() items, with the
 * adapter's current page preselected. Picking an entry sends the 1-based page number back through
 * SetPosData and closes the dialog, while the button only closes it.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talravan.ksjoke.Service.MAdapterService;

public class PackageDialog {
	private int index;
	public void ShowDialog(Activity context,final MAdapterService adapter) {
		// getPagePos is 1-based and the list index is 0-based, so page 3 preselects row 2; onClick
		// adds the 1 back.
		index = adapter.getPagePos() - 1;
		AlertDialog.Builder  builder = new AlertDialog.Builder(context);
		builder.setTitle("阅读分页");

		final String[] items = new String[adapter.size()]; 
		for (int i = 1; i <= items.length; i++) {
			items[i - 1] = "第" + String.valueOf(i) + "页";
		} 
		builder.setSingleChoiceItems(items, index,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				adapter.SetPosData(which + 1);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create();

		builder.show(); 
	}
}
