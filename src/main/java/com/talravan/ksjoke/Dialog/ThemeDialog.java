/*
 * Shows the theme names from a string-array resource as single choices, checked at the current
 * theme. A pick is saved under ThemeMode, applied through KCommand at once and reported to the
 * caller.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talravan.ksjoke.Interface.KActivityStatus;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.KCommand;

/**
 * Picks one of the themes 0..7; the row index is the theme number of KCommand.setThemeMode.
 */
public class ThemeDialog {
	public void ShowDialog(final Activity context, final KActivityStatus result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("主题模式");
		builder.setSingleChoiceItems(R.array.select_dialog_ThemeMode, KCommand.getThemeMode(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The theme is saved before it is applied, so the preference and KCommand
						// agree by the time the callback runs.
						SaveData.writePreferencesInt(context, "ThemeMode", which);
						KCommand.setThemeMode(which);
						if (result != null)
							result.KActivityResult(1, 1, 0, "");
						// A click on a single-choice row leaves the dialog open, so it is closed
						// here.
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消", null);
		builder.create();
		builder.show();
	}
}
