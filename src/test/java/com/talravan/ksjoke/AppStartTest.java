/*
 * Robolectric tests of the app start: the splash screen's timing and first-run setup, keeping
 * settings on a later start of the same version, and a round trip of the saved group list. Each
 * test runs on a fresh Host set up by Host.phone(0) and torn down by Host.stop, and the clock is
 * moved forward with Host.idle.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.UI.launch;
import com.talravan.ksjoke.bean.MyGroupBean;
import com.talravan.ksjoke.file.KGroupManage;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.file.SaveData;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Before
	public void setUp() throws Exception {
		Host.phone(0);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** The splash shows the version, stores the defaults and starter files, then opens Main. */
	@Test
	public void splashOpensMainWithTheStarterGroups() throws Exception {
		launch splash = Robolectric.buildActivity(launch.class).setup().get();
		assertEquals("V1.0", ((TextView) splash.findViewById(R.id.tvVersion)).getText().toString());
		// After 200 ms the defaults and starter files are in place, but the wait before Main has
		// not ended, so nothing has been started yet.
		Host.idle(200);
		assertEquals(21, SaveData.readPreferencesInt(splash, "HCFontSize"));
		assertTrue(SDFile.CheckRAMFile(splash, splash.getString(R.string.MyFileName)));
		assertTrue(SDFile.CheckRAMFile(splash, "MessageBoard.html"));
		assertNull(shadowOf(splash).getNextStartedActivity());
		// A further 3000 ms passes the wait; the splash finishes itself, and Host.next takes the
		// Main it started.
		Host.idle(3000);
		assertTrue(splash.isFinishing());
		Main main = Host.next(splash, Main.class);
		GridView grid = (GridView) main.findViewById(R.id.gvJokeHome);
		// The starter group file gives the grid four entries, and the first title is checked to
		// confirm the order.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("每日一笑", ((MyGroupBean) grid.getAdapter().getItem(0)).getTitle());
	}

	/** Leaving the splash in its wait cancels it; back on it, the wait starts again and Main opens once. */
	@Test
	public void splashLeftInItsWaitOpensMainOnceBackOnIt() throws Exception {
		ActivityController<launch> splash = Robolectric.buildActivity(launch.class).setup();
		// Stopped 1000 ms into the wait and then idled for 3000 ms, the splash must start nothing.
		Host.idle(1000);
		splash.pause().stop();
		Host.idle(3000);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		splash.restart().start().resume();
		// The 3200 ms after resume cover the restarted wait; the second assert proves only one
		// Main was started.
		Host.idle(3200);
		Host.next(splash.get(), Main.class);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	/** The defaults are stored once a version; a later start of it keeps the user's settings. */
	@Test
	public void laterStartOfTheSameVersionKeepsSettings() throws Exception {
		Host.start();
		SaveData.writePreferencesInt(Host.app(), "HCFontSize", 16);
		// The second start finds the version already stored, so the 16 written between the starts
		// survives instead of being reset to the default 21.
		Host.start();
		assertEquals(16, SaveData.readPreferencesInt(Host.app(), "HCFontSize"));
	}

	/** The group list that KGroupManage saves reads back whole, "&" in its text too. */
	@Test
	public void savedGroupListReadsBack() throws Exception {
		KGroupManage manage = KGroupManage.GetHandler();
		manage.SetContext(Host.app());
		MyGroupBean bean = new MyGroupBean();
		bean.setID(7);
		// The ampersands in title and desc check that writing escapes them and reading turns them
		// back, since a raw & would break the XML parse.
		bean.setTitle("七&八");
		bean.setDesc("http://joke.example/web/7.html?a=1&b=2");
		bean.setLogoUrl("http://joke.example/logo/7.png");
		bean.setCount(12);
		bean.setPageCount(2);
		bean.setOrder(0);
		bean.setType(3);
		bean.setUnread(1);
		ArrayList<MyGroupBean> list = new ArrayList<MyGroupBean>();
		list.add(bean);
		assertTrue(manage.WriteRAMFile(list));
		manage.ReadRAMFile();
		MyGroupBean read = manage.Get().get(0);
		assertEquals(1, manage.Get().size());
		// Every field comes back, unread included, which is the one tag KMyGroupParser handles
		// itself.
		assertEquals(Arrays.asList(7, "七&八", "http://joke.example/web/7.html?a=1&b=2", "http://joke.example/logo/7.png", 12, 2, 0, 3, 1),
				Arrays.asList(read.getID(), read.getTitle(), read.getDesc(), read.getLogoUrl(), read.getCount(),
						read.getPageCount(), read.getOrder(), read.getType(), read.getUnread()));
	}
}
