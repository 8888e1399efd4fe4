package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.talravan.ksjoke.M8.R;

public class AboutDialog {
	public void showDialog(Activity context) {
		AlertDialog.Builder test = new AlertDialog.Builder(context);
		test.setTitle(R.string.aboutTitle);
		test.setMessage(R.string.aboutContent);
		test.setPositiveButton("确定", null);
		test.create();
		test.show();
	}
}
