/*
 * Drives JokeStore opened from Main's add button. It covers tab lists paged on scrolling, the
 * category, group and detail views and back stepping out of them, adding and downloading a group,
 * logos on reused rows, the daily cache of the recommended page and a failed reply. Helpers wait
 * for a list to reach an exact row count, call the list's scroll listener directly and send the
 * back key to the activity.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talravan.ksjoke.Interface.ImageCallback;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.UI.JokeStore;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.bean.StoreItemBean;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.AsyncIcoLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The store. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private Main main;

	@Before
	public void setUp() throws Exception {
		Host.phone(0);
		main = Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	private JokeStore openStore() {
		main.findViewById(R.id.btAdd).performClick();
		return Host.next(main, JokeStore.class);
	}

	/**
	 * Waits until the list has an adapter and exactly count rows, so a partly filled list does not
	 * pass.
	 */
	private ListView list(JokeStore store, int id, int count) throws Exception {
		ListView list = (ListView) store.findViewById(id);
		Host.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/**
	 * Takes the list's scroll listener by reflection and reports rows 0 to count-1 as visible, the
	 * end of the list, then an idle state. In storeListsAddsAndDownloadsGroups this makes the next
	 * page load.
	 */
	private static void scrollToEnd(ListView list) {
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		int count = list.getAdapter().getCount();
		scroll.onScroll(list, 0, count, count);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void back(JokeStore store) {
		// Calls onKeyDown directly so the store's own back handling runs and steps back one view
		// at a time.
		store.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Tabs list groups from the server with more pages on scrolling; a group is added and downloaded. */
	@Test
	public void storeListsAddsAndDownloadsGroups() throws Exception {
		JokeStore store = openStore();
		// The first page has five groups. Scrolling to the end loads three more, for eight.
		ListView home = list(store, R.id.lvStoreHome, 5);
		scrollToEnd(home);
		list(store, R.id.lvStoreHome, 8);
		store.findViewById(R.id.btStoreBook).performClick();
		ListView newest = list(store, R.id.lvStoreBook, 5);
		assertEquals(105, ((StoreItemBean) newest.getAdapter().getItem(0)).getID());
		store.findViewById(R.id.btStoreGroup).performClick();
		ListView categories = list(store, R.id.lvStoreGroup, 4);
		// The view is null; only the position and id are passed to the click listener.
		categories.performItemClick(null, 0, 0);
		ListView groups = list(store, R.id.lvStoreItem, 2);
		assertEquals(View.VISIBLE, store.findViewById(R.id.lyStoreItem).getVisibility());
		groups.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, store.findViewById(R.id.lyStoreItemInfo).getVisibility());
		assertEquals("校园趣事", ((TextView) store.findViewById(R.id.ItemTitle)).getText().toString());
		assertEquals("校园里的开心事", ((TextView) store.findViewById(R.id.ItemDesc)).getText().toString());
		ImageView logo = (ImageView) store.findViewById(R.id.ItemImage);
		// Waits until the logo is no longer the ico_product placeholder, meaning the fetched logo
		// was set.
		Host.waitFor("the logo", () -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.ico_product);

		store.findViewById(R.id.btStore_Add).performClick();
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		// A second add of the same group is refused with a different toast. The home grid then
		// holds five groups.
		store.findViewById(R.id.btStore_Add).performClick();
		assertEquals("已经添加！", ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) main.findViewById(R.id.gvJokeHome);
		assertEquals(5, grid.getAdapter().getCount());

		store.findViewById(R.id.btStore_DownLoad).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		Host.waitFor("the download", () -> !progress.isShowing());
		// The download wrote these two files for group 105.
		assertNotNull(SDFile.ReadSDFile("A105_1"));
		assertNotNull(SDFile.ReadSDFile("A105_2_ing"));

		// Each back leaves one level: detail to group list, group list to categories, then the
		// activity finishes.
		back(store);
		assertEquals(View.VISIBLE, store.findViewById(R.id.lyStoreItem).getVisibility());
		back(store);
		assertEquals(View.VISIBLE, store.findViewById(R.id.lyStoreGroup).getVisibility());
		back(store);
		assertTrue(store.isFinishing());
	}

	/** A category picked while the last one's groups still load shows its own groups. */
	@Test
	public void categoryPickedDuringALoadShowsItsOwnGroups() throws Exception {
		JokeStore store = openStore();
		store.findViewById(R.id.btStoreGroup).performClick();
		ListView categories = list(store, R.id.lvStoreGroup, 4);
		categories.performItemClick(null, 0, 0);
		// Back leaves category 0 while its groups may still be loading. The groups shown
		// afterwards must be category 1's, starting with 102.
		back(store);
		categories.performItemClick(null, 1, 1);
		ListView groups = list(store, R.id.lvStoreItem, 2);
		assertEquals(102, ((StoreItemBean) groups.getAdapter().getItem(0)).getID());
	}

	/** A row given to another group, before the last group's logo came, keeps the new group's logo. */
	@Test
	public void reusedRowKeepsItsGroupsLogo() throws Exception {
		ListView home = list(openStore(), R.id.lvStoreHome, 5);
		ImageCallback none = (drawable, url) -> {};
		String second = ((StoreItemBean) home.getAdapter().getItem(1)).getLogoUrl();
		// Waits until the second row's logo is cached, so giving row 1 the view below sets it at
		// once.
		Host.waitFor("the logos", () -> AsyncIcoLoader.GetObject(main).loadDrawable(second, none) != null);
		StoreItemBean first = (StoreItemBean) home.getAdapter().getItem(0);
		// Gives row 0 a logo address that has not been fetched yet, so its load comes late.
		first.setLogoUrl(Host.server.baseUrl() + "logo/row.png");
		View row = home.getAdapter().getView(0, null, home);
		// Reuses row 0's view for row 1 while row 0's logo is still loading. The late logo must
		// not replace the image row 1 set.
		home.getAdapter().getView(1, row, home);
		ImageView logo = (ImageView) row.findViewById(R.id.ItemImage);
		Drawable shown = logo.getDrawable();
		Host.waitFor("the late logo", () -> SDFile.ReadSDLogoFile(main, first.getLogoUrl()) != null);
		// Gives the late logo time to arrive and its callback time to run before checking.
		Thread.sleep(100);
		Host.idle(100);
		assertSame(shown, logo.getDrawable());
	}

	/** The recommended page is cached for the day: no request the same day, one on the next. */
	@Test
	public void recommendedPageIsFetchedOnceADay() throws Exception {
		list(openStore(), R.id.lvStoreHome, 5);
		// Offline, a second open on the same day must use the cached page and send no request, so
		// the no-network toast never shows.
		Host.online(false);
		list(openStore(), R.id.lvStoreHome, 5);
		Host.settle();
		Host.idle(10);
		assertFalse(ShadowToast.showedToast("无可用网络，请稍候在试！"));
		// Setting 20StoeDay to 0 makes the stored day differ from today, so the next open requests
		// again and the toast appears.
		SaveData.writePreferencesInt(main, "20StoeDay", 0);
		list(openStore(), R.id.lvStoreHome, 5);
		Host.waitFor("the request", () -> ShadowToast.showedToast("无可用网络，请稍候在试！"));
	}

	/** A failed reply keeps the categories empty and says so. */
	@Test
	public void failedReplyIsReported() throws Exception {
		// A closed local port makes the category request fail.
		SaveData.writePreferencesString(main, "webside", "http://127.0.0.1:1/");
		JokeStore store = openStore();
		Host.waitFor("the toast", () -> ShadowToast.showedToast("下载失败，稍候重试！"));
		assertEquals(0, ((ListView) store.findViewById(R.id.lvStoreGroup)).getAdapter().getCount());
	}
}
