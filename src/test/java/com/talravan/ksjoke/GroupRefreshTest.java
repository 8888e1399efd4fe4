/*
 * Robolectric tests of Main's group grid, run through Host. Each test brings up the phone and
 * content server with Host.phone and starts the app through the splash. The tearDown stops the
 * server so the next test's Host.phone can start a fresh one. The first test switches connectivity
 * and treats the MyGroupListDay preference as the sign that the daily refresh has finished. The
 * second checks that a grid cell reused for another group ignores a logo that arrives late for the
 * earlier group.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.talravan.ksjoke.Interface.ImageCallback;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.bean.MyGroupBean;
import com.talravan.ksjoke.file.KGroupManage;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.net.KMyGroupParser;
import com.talravan.ksjoke.util.AsyncIcoLoader;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupRefreshTest {
	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Offline the grid keeps the stored counts; back online, the day's refresh takes the server's
	 * page counts and a changed group shows its mark, also in the saved list; a later day fetches again.
	 */
	@Test
	public void dailyRefreshMarksChangedGroups() throws Exception {
		// Going offline before the start means no refresh can run yet, so the first assertions see
		// the page count held before any fetch.
		Host.phone(0);
		Host.online(false);
		Main main = Host.start();
		// settle waits for SysEng's queued events, so the group list exists before it is read.
		Host.settle();
		GridView grid = (GridView) main.findViewById(R.id.gvJokeHome);
		MyGroupBean first = KGroupManage.GetHandler().Get().get(0);
		assertEquals(2, first.getPageCount());
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.ItemAdd).getVisibility());
		Host.online(true);
		// Pausing and resuming is what sets off the refresh here. The day-of-month preference
		// becomes today's value once it is done, and waitFor polls for that.
		Host.pauseAndResume(main);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		Host.waitFor("the refresh", () -> SaveData.readPreferencesInt(main, "MyGroupListDay") == today);
		// Idling 100 ms lets the main thread apply the new counts to the grid before the marks are
		// checked.
		Host.idle(100);
		assertEquals(3, first.getPageCount());
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.ItemAdd).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.ItemAdd).getVisibility());
		String saved = SDFile.ReadRAMFile(main, main.getString(R.string.MyFileName));
		MyGroupBean read = new KMyGroupParser().parseJokeStringByData(saved).get(0);
		assertEquals(3, read.getPageCount());
		assertEquals(1, read.getUnread());

		// Main started again on a later day, in the same process, fetches the counts again
		SaveData.writePreferencesInt(main, "MyGroupListDay", 0);
		Host.start();
		Host.waitFor("the next refresh", () -> SaveData.readPreferencesInt(main, "MyGroupListDay") == today);
	}

	/** A cell given to another group, before the last group's logo came, keeps the new group's logo. */
	@Test
	public void reusedCellKeepsItsGroupsLogo() throws Exception {
		Host.phone(0);
		Main main = Host.start();
		GridView grid = (GridView) main.findViewById(R.id.gvJokeHome);
		ImageCallback none = (drawable, url) -> {};
		String second = ((MyGroupBean) grid.getAdapter().getItem(1)).getLogoUrl();
		// Waits until the loader returns the second group's logo at once, so position 1 has a logo
		// ready when the cell is reused below.
		Host.waitFor("the logos", () -> AsyncIcoLoader.GetObject(main).loadDrawable(second, none) != null);
		MyGroupBean first = (MyGroupBean) grid.getAdapter().getItem(0);
		first.setLogoUrl(Host.server.baseUrl() + "logo/late.png");
		// The cell is bound first to group 0, whose logo URL is new and not loaded yet, and then
		// rebound to group 1 before that logo arrives.
		View cell = grid.getAdapter().getView(0, null, grid);
		grid.getAdapter().getView(1, cell, grid);
		ImageView logo = (ImageView) cell.findViewById(R.id.ItemImage);
		Drawable shown = logo.getDrawable();
		Host.waitFor("the late logo", () -> SDFile.ReadSDLogoFile(main, first.getLogoUrl()) != null);
		// The sleep and idle give the late logo's callback time to reach the main thread. The cell
		// must still hold the drawable it showed for group 1.
		Thread.sleep(100);
		Host.idle(100);
		assertSame(shown, logo.getDrawable());
	}
}
