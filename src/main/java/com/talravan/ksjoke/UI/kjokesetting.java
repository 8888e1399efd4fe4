/*
 * Settings screen that shows stored preferences and lets the user change them. onCreate binds
 * buttons, their status labels and a sensor checkbox, with this activity as the single listener.
 * onResume reads brightness, font size, theme mode, tools visibility, user name and address from
 * preferences into the labels and fields. Clicks open dialogs or toggle settings. KActivityResult
 * simply reruns onResume, so every label refreshes from whatever was saved meanwhile. The two text
 * fields are written back in onPause, while the sensor checkbox is saved as soon as it changes.
 */
package com.talravan.ksjoke.UI;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talravan.ksjoke.Dialog.FontSizeDialog;
import com.talravan.ksjoke.Dialog.ResumeFavoriteDialog;
import com.talravan.ksjoke.Dialog.SeekDialog;
import com.talravan.ksjoke.Dialog.ThemeDialog;
import com.talravan.ksjoke.Interface.KActivityStatus;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.db.DataPersist;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.T;
import com.mobclick.android.MobclickAgent;

import java.util.Random;

/**
 * One instance handles clicks, checkbox changes and dialog results, so the click and checkbox
 * handlers dispatch on the view id.
 */
public class kjokesetting extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, KActivityStatus {
	private LinearLayout m_lyJokeMain;
	/**
	 * Filled in onResume and read back in onPause, so onCreate must assign them before either
	 * runs.
	 */
	private EditText etUserName, etAddress;
	private TextView tvSetDiaplay, tvSetFontSize, tvSetDrawMode,
			tvSetToolsStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kjokesetting);
		KCommand.SetSensor(this);
		KCommand.SetScreenBrightness(this);
		m_lyJokeMain = (LinearLayout) findViewById(R.id.lyJokeMain);
		Button btSetFontSize = (Button) findViewById(R.id.btSetFontSize);
		CheckBox cbSetSensor = (CheckBox) findViewById(R.id.cbSetSensor);
		// Defaults to unchecked when AutoSensor was never stored.
		boolean autosensor = SaveData.readPreferencesBoolean(this,
				"AutoSensor", false);
		// The checked state is set before the change listener is attached below, so restoring it
		// does not rewrite the preference.
		cbSetSensor.setChecked(autosensor);
		Button btSetDisplay = (Button) findViewById(R.id.btSetDisplay);
		Button btSetDrawMode = (Button) findViewById(R.id.btSetDrawMode);
		Button btSetToolsVisible = (Button) findViewById(R.id.btSetToolsVisible);
		Button btSetImport = (Button) findViewById(R.id.btSetImport);
		Button btSetResumeFavorite = (Button) findViewById(R.id.btSetResumeFavorite);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etAddress = (EditText) findViewById(R.id.etAddress);

		tvSetDiaplay = (TextView) findViewById(R.id.tvSetDiaplay);
		tvSetFontSize = (TextView) findViewById(R.id.tvSetFontSize);
		tvSetDrawMode = (TextView) findViewById(R.id.tvSetDrawMode);
		tvSetToolsStatus = (TextView) findViewById(R.id.tvSetToolsStatus);

		// The labels are clickable too and share their cases with the matching buttons in onClick.
		tvSetDiaplay.setOnClickListener(this);
		tvSetFontSize.setOnClickListener(this);
		tvSetDrawMode.setOnClickListener(this);
		tvSetToolsStatus.setOnClickListener(this);

		btSetDrawMode.setOnClickListener(this);
		btSetFontSize.setOnClickListener(this);
		cbSetSensor.setOnCheckedChangeListener(this);
		btSetDisplay.setOnClickListener(this);
		btSetToolsVisible.setOnClickListener(this);
		btSetImport.setOnClickListener(this);
		btSetResumeFavorite.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Empty fields are not written, so clearing a field keeps the previously stored value, and
		// the next onResume puts it back.
		if (etUserName.getText().length() > 0)
			SaveData.writePreferencesString(this, "UserName", etUserName
					.getText().toString());
		if (etAddress.getText().length() > 0)
			SaveData.writePreferencesString(this, "Address", etAddress
					.getText().toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Brightness is stored in tenths: the default 5 shows as 50%.
		int value = SaveData.readPreferencesInt(this, "ScreenBrightValue", 5);
		tvSetDiaplay.setText("亮度为" + value * 10 + "%");
		int fontSize = SaveData.readPreferencesInt(this, "HCFontSize", 16);
		tvSetFontSize.setText("字体大小为" + fontSize + "pt");
		// -1 marks a theme never chosen; it is replaced by mode 1 and stored, so later reads find
		// 1.
		int thememode = SaveData.readPreferencesInt(this, "ThemeMode", -1);
		if (thememode == -1) {
			thememode = 1;
			SaveData.writePreferencesInt(this, "ThemeMode", 1);
		}
		// Pushes the stored values into KCommand before the label below reads the theme back
		// through getThemeMode.
		KCommand.setThemeMode(thememode);
		KCommand.setTextFontSize(fontSize);
		String arr[] = getResources().getStringArray(R.array.select_dialog_ThemeMode);
		// getThemeMode is used as an index into the ThemeMode string array, so it must stay within
		// the array's length.
		tvSetDrawMode.setText("当前为" + arr[KCommand.getThemeMode()] + "模式");
		if (KCommand.GetToolsVisible(this)) {
			tvSetToolsStatus.setText("默认工具栏为可见");
		} else {
			tvSetToolsStatus.setText("默认工具栏为不可见");
		}
		// When no name is stored, one is built from the device model, "@" and a random number from
		// 0 to 8999. An example is a model followed by @1234. It is saved at once, so later visits
		// show the same name.
		String UserName = SaveData.readPreferencesString(this, "UserName");
		if (UserName.equals("")) {
			UserName = Build.MODEL + "@"
					+ (new Random().nextInt(9000));
			SaveData.writePreferencesString(this, "UserName", UserName);
		}
		String Address = SaveData.readPreferencesString(this, "Address");
		etUserName.setText(UserName);
		etAddress.setText(Address);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btSetResumeFavorite:
			// Restoring favorites needs the SD card; without it only a toast is shown.
			if (T.checkSDCard())
				ResumeFavoriteDialog.showdialog(this, "您确定要恢复到初始状态吗？");
			else
				Toast.makeText(this, "未找到SD卡,请插入SD卡后使用", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btSetImport:
			DataPersist.oldSrcDBToSDDB(this);
			break;
		case R.id.btSetDisplay:
		case R.id.tvSetDiaplay:
			new SeekDialog().ShowDialog(this, this);
			break;
		case R.id.btSetFontSize:
		case R.id.tvSetFontSize:
			new FontSizeDialog().ShowDialog(this, this, false);
			break;
		case R.id.btSetDrawMode:
		case R.id.tvSetDrawMode:
			new ThemeDialog().ShowDialog(this, this);
			break;
		case R.id.btSetToolsVisible:
		case R.id.tvSetToolsStatus:
			// The returned flag picks the label, with the same wording onResume uses for
			// GetToolsVisible.
			if (KCommand.SetToolsVisible(this)) {
				tvSetToolsStatus.setText("默认工具栏为可见");
			} else {
				tvSetToolsStatus.setText("默认工具栏为不可见");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cbSetSensor:
			// Saved immediately, unlike the text fields, which wait for onPause.
			SaveData.writePreferencesBoolean(this, "AutoSensor", isChecked);
			break;
		default:
			break;
		}
	}

	/**
	 * All four arguments are ignored; it reloads the screen from preferences and always returns
	 * true.
	 */
	public boolean KActivityResult(int cmd, int msg, int arg1, String arg2) {
		onResume();
		return true;
	}
}
