/*
 * Checks the jobs Main runs when it starts: the version check, which shows a dialog only when the
 * server offers a higher version than the app's, and the sending of votes that an earlier send
 * failed to deliver. Each case sets the offered version with Host.phone and starts Main. It then
 * waits on a visible result, such as a dialog, a started activity or an emptied vote store, rather
 * than on a fixed delay.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.Parser.KItemStatusParser;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.bean.MyGroupBean;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.net.KMyGroupParser;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.total.KTotal;
import com.talravan.ksjoke.total.TotalPersist;
import com.talravan.ksjoke.util.NetConst;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Main's own jobs: the version update and stored votes. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Searches KGroupManage's current group list in order and returns the first group with that
	 * id, or null when no group has it.
	 */
	private static MyGroupBean group(int id) {
		for (MyGroupBean bean : com.talravan.ksjoke.file.KGroupManage.GetHandler().Get())
			if (bean.getID() == id)
				return bean;
		return null;
	}

	/** A newer version brings the dialog; OK downloads it under a notification and asks to install. */
	@Test
	public void newerVersionIsDownloadedAndOffered() throws Exception {
		// The server offers version 2. sameVersionShowsNoDialog gets no dialog with 1, so 2 is a
		// version the app treats as newer.
		Host.phone(2);
		Main main = Host.start();
		Host.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
		// OK only starts the download. The install request comes once the file is written, so the
		// wait below is for the started activity and not for the click.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(10);
		Host.waitFor("the install request", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The apk is saved under external storage in km530/apk and named after the offered
		// version, here ksjoke-2.apk. It must not be empty.
		File apk = new File(Environment.getExternalStorageDirectory(), "km530/apk/ksjoke-2.apk");
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download notification is gone by the time the install is asked for, so none are
		// left.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	/** With no newer version nothing shows. */
	@Test
	public void sameVersionShowsNoDialog() throws Exception {
		// Version 1 is no newer than the app's, so once the start has settled no alert dialog of
		// any kind may have appeared.
		Host.phone(1);
		Host.start();
		Host.settle();
		Host.idle(10);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A vote the server did not get is kept and sent on the next start, then deleted. */
	@Test
	public void unsentVoteIsSentOnTheNextStart() throws Exception {
		Host.phone(0);
		Main main = Host.start();
		// Reads item 101001's support count from the server first. The final check can then
		// compare against the count before this run's vote instead of a fixed number.
		int before = new KItemStatusParser().parseJokeByStream(main,
				KHttpPost.doPost(NetConst.WebSide(), "code=1&uid=0&key=1437&value=101001")).getSupport();
		String webside = SaveData.readPreferencesString(main, "webside");
		// Points the webside preference at a closed local port so the vote's send fails and KTotal
		// keeps the vote in TotalPersist.
		SaveData.writePreferencesString(main, "webside", "http://127.0.0.1:1/");
		KTotal.AddTotal(main, KTotal.RMark.support, 101001);
		TotalPersist total = new TotalPersist(main);
		Host.waitFor("the kept vote", () -> total.TotalList().size() == 1);
		// Puts the real address back before the second start, which must send the kept vote.
		SaveData.writePreferencesString(main, "webside", webside);
		Host.start();
		Host.waitFor("the sent vote", () -> total.TotalList().isEmpty());
		int after = new KItemStatusParser().parseJokeByStream(main,
				KHttpPost.doPost(NetConst.WebSide(), "code=1&uid=0&key=1437&value=101001")).getSupport();
		// Exactly one more support: the kept vote reached the server once on the second start and
		// was not counted twice.
		assertEquals(before + 1, after);
	}
}
