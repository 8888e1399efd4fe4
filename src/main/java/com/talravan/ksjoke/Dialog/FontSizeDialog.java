/*
 * Lists the sizes from a string-array resource as single choices and checks the current size. A
 * pick is saved under HCFontSize and is applied only when asked. The caller is then told through
 * KActivityStatus.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talravan.ksjoke.Interface.KActivityStatus;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.KCommand;

import java.util.Arrays;

/**
 * Picks a text size; each row of select_dialog_FontSize is the size itself.
 */
public class FontSizeDialog {
	/**
	 * bApply sets the size in KCommand at once; otherwise the caller applies the stored size.
	 */
	public void ShowDialog(final Activity context, final KActivityStatus result,
			final boolean bApply) {
		final String[] items = context.getResources().getStringArray(
				R.array.select_dialog_FontSize);
		// The match is by text, so a current size that is not in the array gives index -1 and no
		// row starts checked.
		int index = Arrays.asList(items).indexOf(String.valueOf(KCommand.getTextFontSize()));
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("字体大小");
		builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Each row must be a plain integer, or Integer.valueOf throws
				// NumberFormatException.
				int size = Integer.valueOf(items[which]);
				// The size is saved before the callback, so a caller that reads the preference
				// again sees the new size.
				SaveData.writePreferencesInt(context, "HCFontSize", size);
				if (bApply)
					KCommand.setTextFontSize(size);
				if (result != null)
					result.KActivityResult(1, 1, 0, "");
				// A click on a single-choice row does not close the dialog by itself, so it is
				// dismissed here.
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create();
		builder.show();
	}
}
