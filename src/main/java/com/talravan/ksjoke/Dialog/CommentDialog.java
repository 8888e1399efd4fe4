/*
 * Shows a list dialog of choices from select_dialog_Comment. Picking one passes its text to the
 * KActivityStatus callback with the fixed codes 1, 1, 0 and then closes the dialog.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.Interface.KActivityStatus;

public class CommentDialog {
    public void ShowDialog(final Activity context, final KActivityStatus result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("\ufffd\ufffd\u0772\ufffd\ufffd\ufffd");
        builder.setItems(R.array.select_dialog_Comment, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (result != null) {
                    // The same array that fills the list is read again, so which maps straight to
                    // the chosen text.
                    String[] arr = context.getResources().getStringArray(R.array.select_dialog_Comment);
                    result.KActivityResult(1, 1, 0, arr[which]);
                }
                dialog.dismiss();
            }

        });
        builder.setNegativeButton("\u0221\ufffd\ufffd", null);

        builder.create();
        builder.show();
    }
}
