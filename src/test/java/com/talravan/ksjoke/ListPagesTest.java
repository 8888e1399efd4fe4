package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.UI.KListItem;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.Parser.KItemStatusParser;
import com.talravan.ksjoke.db.DataParam;
import com.talravan.ksjoke.db.DataPersist;
import com.talravan.ksjoke.file.KGroupManage;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.net.KHttpPost;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Home tab of a group (KListItem, MAdapterService), opened from Main's grid. Group 102 has
 * 15 jokes on 2 pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ListPagesTest {
	private Main main;

	@Before
	public void setUp() throws Exception {
		Host.phone(0);
		main = Host.start();
		// settle makes sure Main's group list exists before the grid is tapped.
		Host.settle();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Taps group 102 in Main's grid and waits for its page. */
	private KListItem open() throws Exception {
		((GridView) main.findViewById(R.id.gvJokeHome)).performItemClick(null, 1, 1);
		KListItem list = Host.next(main, KListItem.class);
		loaded(list);
		return list;
	}

	private static void loaded(KListItem list) throws Exception {
		// A hidden loading view marks the end of a page load, whether the load filled the list or
		// failed.
		Host.waitFor("the page", () -> list.findViewById(R.id.lyHomeLoading).getVisibility() != View.VISIBLE);
	}

	private static ListView home(KListItem list) {
		return (ListView) list.findViewById(R.id.lvJokeTypeHome);
	}

	private static int first(KListItem list) {
		// Group 102's jokes carry ids from 102001 upward, so the first row's id tells which page
		// is shown; for example 102011 opens the second page of ten.
		return ((KJHData) home(list).getAdapter().getItem(0)).getID();
	}

	private static String status(KListItem list) {
		return ((Button) list.findViewById(R.id.btStatus)).getText().toString();
	}

	private static void press(KListItem list, int id) throws Exception {
		list.findViewById(id).performClick();
		loaded(list);
	}

	private static void menu(KListItem list, int id) throws Exception {
		// Runs the options-menu item with this id as if it were chosen. In these tests 1 and 2 go
		// to the first and last page, and 3 downloads every page.
		list.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		loaded(list);
	}

	private static void pick(KListItem list, int row) {
		list.findViewById(R.id.btList).performClick();
		// Clicks a 0-based row of the page-list dialog, so row 1 is page 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		Host.idle(10);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Next, previous, the page list and the menu move a page; the next visit reads the files only. */
	@Test
	public void pagesMoveAndComeBackFromTheirFiles() throws Exception {
		KListItem list = open();
		assertEquals(102001, first(list));
		assertEquals("(1/2)", status(list));
		// Once loaded, the first page is saved to storage as A102_1.
		assertNotNull(SDFile.ReadSDFile("A102_1"));
		press(list, R.id.btNext);
		assertEquals(102011, first(list));
		assertEquals("(2/2)", status(list));
		press(list, R.id.btNext);
		// Next on the last page stays there and only shows a toast.
		assertEquals("到达最后一条", toast());
		press(list, R.id.btPre);
		assertEquals(102001, first(list));
		assertEquals("(1/2)", status(list));
		press(list, R.id.btPre);
		assertEquals("已经到达第一条", toast());
		pick(list, 1);
		assertEquals("(2/2)", status(list));
		menu(list, 1);
		assertEquals("(1/2)", status(list));
		menu(list, 2);
		assertEquals("(2/2)", status(list));
		menu(list, 1);
		// The list is left on page 1 and the address is then made unreachable. The reopen and Next
		// below can only succeed from the saved files, and the unchanged toast count shows no
		// failure was reported.
		list.finish();
		SaveData.writePreferencesString(main, "webside", "http://127.0.0.1:1/");
		int toasts = ShadowToast.shownToastCount();
		KListItem again = open();
		assertEquals(102001, first(again));
		assertEquals("(1/2)", status(again));
		press(again, R.id.btNext);
		assertEquals(102011, first(again));
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/** Order other than 1 opens at the last page, rows reversed, and counts the pages from it. */
	@Test
	public void reverseOrderPagesBackwards() throws Exception {
		// Index 1 in the group list is group 102. Order 0 makes the list open from the end.
		KGroupManage.GetHandler().Get().get(1).setOrder(0);
		KListItem list = open();
		// The first view is the last page's rows reversed, 102015 down to 102011. Next shows the
		// first page reversed, starting at 102010, yet the status still counts (1/2) and then
		// (2/2).
		assertEquals(102015, first(list));
		assertEquals("(1/2)", status(list));
		press(list, R.id.btNext);
		assertEquals(102010, first(list));
		assertEquals("(2/2)", status(list));
		press(list, R.id.btNext);
		assertEquals("到达最后一条", toast());
		pick(list, 0);
		assertEquals(102015, first(list));
		press(list, R.id.btPre);
		assertEquals("已经到达第一条", toast());
		menu(list, 2);
		assertEquals("(2/2)", status(list));
		menu(list, 1);
		assertEquals("(1/2)", status(list));
	}

	/** No network: nothing to show; back online, download all saves every page under its dialog. */
	@Test
	public void offlineShowsNothingThenDownloadAllSavesEveryPage() throws Exception {
		// With no network the page cannot load: the list stays empty and a toast says so.
		Host.online(false);
		KListItem list = open();
		assertEquals("未找到网络,请检查连接", toast());
		assertEquals(0, home(list).getAdapter().getCount());
		Host.online(true);
		// Item 3 downloads every page, and the dialog's maximum equals the group's page count, 2.
		menu(list, 3);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, dialog.getMax());
		Host.waitFor("the download", () -> !dialog.isShowing());
		assertNotNull(SDFile.ReadSDFile("A102_1"));
		// The last page is saved under a name with an _ing suffix, while page 1 has none.
		assertNotNull(SDFile.ReadSDFile("A102_2_ing"));
		// With the server unreachable again, the menu moves below can only show the pages just
		// saved.
		SaveData.writePreferencesString(main, "webside", "http://127.0.0.1:1/");
		menu(list, 2);
		assertEquals(102011, first(list));
		menu(list, 1);
		assertEquals(102001, first(list));
	}

	/** A failed download says so and keeps the place; the next try loads the page. */
	@Test
	public void failedDownloadSaysSoAndCanBeRetried() throws Exception {
		// The address is unreachable before the first open, so that load fails, the list stays
		// empty and a toast reports it.
		SaveData.writePreferencesString(main, "webside", "http://127.0.0.1:1/");
		KListItem list = open();
		assertEquals("出现异常，请稍候在试！", toast());
		assertEquals(0, home(list).getAdapter().getCount());
		SaveData.writePreferencesString(main, "webside", Host.server.baseUrl());
		// After the address is restored, Next lands on page 1: the failed load did not count as a
		// page shown.
		press(list, R.id.btNext);
		assertEquals(102001, first(list));
		assertEquals("(1/2)", status(list));
	}

	/** A row's support raises its count and sends the vote, favourite stores it once, share sends it. */
	@Test
	public void rowSupportFavouriteAndShare() throws Exception {
		KListItem list = open();
		// support asks the server directly for joke 102001's count, taken before the click.
		int before = support(102001);
		// Idling lets the rows be laid out, so getChildAt(0) returns a view.
		Host.idle(10);
		View row = home(list).getChildAt(0);
		row.findViewById(R.id.ItemSupportCount).performClick();
		assertEquals("提交成功", toast());
		Host.idle(10);
		// The row is looked up again after an idle, because the adapter redraws it with the raised
		// count.
		assertEquals("项(" + (before + 1) + ")", ((TextView) home(list).getChildAt(0).findViewById(R.id.ItemSupportCount)).getText().toString());
		// The vote reaches the server on another thread, so its count is polled.
		Host.waitFor("the vote", () -> support(102001) == before + 1);
		row.findViewById(R.id.ItemFavoriten).performClick();
		assertEquals("成功添加到您的收藏夹", toast());
		row.findViewById(R.id.ItemFavoriten).performClick();
		assertEquals("收藏夹里已经存在", toast());
		DataParam db = DataPersist.OpenRead(list);
		// Exactly one favourite is stored for group 102, despite the two taps.
		assertEquals(1, DataPersist.GetCount(db, 2, 102));
		DataPersist.closeDB(db);
		row.findViewById(R.id.ItemShare).performClick();
		Intent share = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text is the joke's description.
		assertEquals(((KJHData) home(list).getAdapter().getItem(0)).getDesc(), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** A row given to a joke without an image, before the last joke's image came, shows none. */
	@Test
	public void reusedRowShowsNoLateImage() throws Exception {
		KListItem list = open();
		ListView home = home(list);
		((KJHData) home.getAdapter().getItem(0)).setImgUrl(Host.server.baseUrl() + "img/late.png");
		// getView binds a fresh row to joke 0, starting the late image's download, and the same
		// row is rebound to joke 1 before that download ends.
		View row = home.getAdapter().getView(0, null, home);
		home.getAdapter().getView(1, row, home);
		// The image loader saves downloads under this path on external storage, so the file's
		// appearance marks the late image's arrival.
		File late = new File(Environment.getExternalStorageDirectory(), "km530/joke50/image/late.png");
		Host.waitFor("the late image", () -> late.exists());
		Thread.sleep(100);
		Host.idle(100);
		// Joke 1 has no image, so the row's image view must stay hidden even though joke 0's late
		// image came.
		assertEquals(View.GONE, row.findViewById(R.id.ItemImage).getVisibility());
	}

	private static int support(int id) {
		// Wraps checked exceptions in AssertionError so support can be called inside waitFor's
		// lambda.
		try {
			return new KItemStatusParser().parseJokeByStream(Host.app(),
					KHttpPost.doPost(Host.server.baseUrl(), "code=1&uid=0&key=1437&value=" + id)).getSupport();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
