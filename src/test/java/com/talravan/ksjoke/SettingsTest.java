/*
 * Opens the settings activity from Main's settings button. It checks that each stored value shows
 * on its label, that each dialog or button writes its preference and updates the label, and that
 * the brightness preview reaches the window. Helpers read labels, click a button and take the
 * alert it raised, and count favourites in the database.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.UI.kjokesetting;
import com.talravan.ksjoke.db.DataParam;
import com.talravan.ksjoke.db.DataPersist;
import com.talravan.ksjoke.db.DatabaseHelper;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.KCommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen and the KCommand rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The settings activity that setUp starts from Main; every helper below reads from it.
	 */
	private kjokesetting set;

	@Before
	public void setUp() throws Exception {
		Host.phone(0);
		Main main = Host.start();
		main.findViewById(R.id.btSetting).performClick();
		// Host.next takes the activity that the button click started from main.
		set = Host.next(main, kjokesetting.class);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	private String label(int id) {
		return ((TextView) set.findViewById(id)).getText().toString();
	}

	/**
	 * Each of these buttons raises one alert, so the latest alert dialog is the one this click
	 * opened.
	 */
	private AlertDialog open(int button) {
		set.findViewById(button).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void ok(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		Host.idle(10);
	}

	/**
	 * Reads the window's own brightness attribute, so it shows the live preview while a dialog is
	 * open as well as the value after OK or Cancel.
	 */
	private float brightness() {
		return set.getWindow().getAttributes().screenBrightness;
	}

	/**
	 * Opens the database for reading, counts the favourites table and closes it again, so each
	 * count sees the latest writes.
	 */
	private int favourites() {
		DataParam db = DataPersist.OpenRead(set);
		int n = DataPersist.GetCount(db, DataPersist.PCL_TABLENAME);
		DataPersist.closeDB(db);
		return n;
	}

	/** The stored values show; each dialog and button changes its value, stores it and the label follows. */
	@Test
	public void settingsShowChangeAndKeepTheirValues() throws Exception {
		// The values stored before the screen opened: brightness 5 shows as 50%, font size 21,
		// night mode and a hidden toolbar.
		assertEquals("亮度为50%", label(R.id.tvSetDiaplay));
		assertEquals("字体大小为21pt", label(R.id.tvSetFontSize));
		assertEquals("当前为夜间模式", label(R.id.tvSetDrawMode));
		assertEquals("默认工具栏为不可见", label(R.id.tvSetToolsStatus));
		CheckBox sensor = (CheckBox) set.findViewById(R.id.cbSetSensor);
		assertTrue(sensor.isChecked());

		AlertDialog seek = open(R.id.btSetDisplay);
		((SeekBar) seek.findViewById(R.id.alert_sbDisplayLuminosity)).setProgress(8);
		ok(seek, DialogInterface.BUTTON_POSITIVE);
		assertEquals(8, SaveData.readPreferencesInt(set, "ScreenBrightValue"));
		assertEquals("亮度为80%", label(R.id.tvSetDiaplay));
		assertEquals(0.8f, brightness(), 0.001);

		// Item 6 of the font list stores 28, and the label shows the stored size.
		shadowOf(open(R.id.btSetFontSize)).clickOnItem(6);
		assertEquals(28, SaveData.readPreferencesInt(set, "HCFontSize"));
		assertEquals("字体大小为28pt", label(R.id.tvSetFontSize));

		// The theme list stores the picked index itself, here 3.
		shadowOf(open(R.id.btSetDrawMode)).clickOnItem(3);
		assertEquals(3, SaveData.readPreferencesInt(set, "ThemeMode"));
		assertEquals("当前为护眼绿模式", label(R.id.tvSetDrawMode));

		// The toolbar button flips the stored flag on each click, so two clicks return it to
		// hidden.
		set.findViewById(R.id.btSetToolsVisible).performClick();
		assertEquals("默认工具栏为可见", label(R.id.tvSetToolsStatus));
		assertTrue(SaveData.readPreferencesBoolean(set, "ToolsVisible"));
		set.findViewById(R.id.btSetToolsVisible).performClick();
		assertEquals("默认工具栏为不可见", label(R.id.tvSetToolsStatus));

		sensor.performClick();
		// Read with a default of true, so false proves the checkbox wrote the preference.
		assertFalse(SaveData.readPreferencesBoolean(set, "AutoSensor", true));

		((EditText) set.findViewById(R.id.etUserName)).setText("阿呆");
		((EditText) set.findViewById(R.id.etAddress)).setText("北京");
		// After a pause and resume, the edited name and address are in preferences and the field
		// still shows the saved name.
		Host.pauseAndResume(set);
		assertEquals("阿呆", SaveData.readPreferencesString(set, "UserName"));
		assertEquals("北京", SaveData.readPreferencesString(set, "Address"));
		assertEquals("阿呆", ((EditText) set.findViewById(R.id.etUserName)).getText().toString());
	}

	/** Import copies the old database's favourites; reset, after its confirm, empties them. */
	@Test
	public void importAndResetFavourites() throws Exception {
		// Writes two favourites by hand into the old database file. Each groupid is the id divided
		// by 1000, for example 101001 gives 101, so import has rows to copy.
		SQLiteDatabase old = new DatabaseHelper(DataPersist.OLDB_NAME, DataPersist.DB_VERSION, set)
				.getWritableDatabase();
		for (int id : new int[] { 101001, 102003 }) {
			ContentValues row = new ContentValues();
			row.put("id", id);
			row.put("groupid", id / 1000);
			row.put("kflag", 0);
			row.put("title", "旧收藏" + id);
			old.insert(DataPersist.PCL_TABLENAME, null, row);
		}
		old.close();
		assertEquals(0, favourites());
		set.findViewById(R.id.btSetImport).performClick();
		assertEquals(2, favourites());

		AlertDialog confirm = open(R.id.btSetResumeFavorite);
		// Cancel on the confirm leaves both rows; OK in the next dialog deletes them.
		ok(confirm, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, favourites());
		ok(open(R.id.btSetResumeFavorite), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, favourites());
	}

	/** KCommand: each theme's colours; brightness is clamped to 1..10, and a cancelled drag goes back. */
	@Test
	public void themeColoursAndBrightnessClamp() throws Exception {
		// Each row is a theme, its background ARGB and its text colour. Theme 9 gets the same
		// colours as theme 0.
		int[][] themes = { { 0, 0xfff0f0f0, 0xff000000 }, { 1, 0xff000000, 0xffc6c3c6 },
				{ 2, 0xffe7dfce, 0xff000000 }, { 7, 0xffe7ebd6, 0xff000000 }, { 9, 0xfff0f0f0, 0xff000000 } };
		for (int[] t : themes) {
			KCommand.setThemeMode(t[0]);
			assertEquals(t[1], KCommand.getBackGroupColor());
			assertEquals(t[2], KCommand.getTextColor());
		}
		AlertDialog seek = open(R.id.btSetDisplay);
		((SeekBar) seek.findViewById(R.id.alert_sbDisplayLuminosity)).setProgress(0);
		assertEquals(0.1f, brightness(), 0.001);
		// Cancel puts back the 0.5 the window had before the dialog opened.
		ok(seek, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0.5f, brightness(), 0.001);
		// 12 is above the top step of 10, so the window gets 1.0.
		KCommand.ScreenBrightness(set, 12);
		assertEquals(1.0f, brightness(), 0.001);
	}
}
