/*
 * Robolectric tests of the book reader, KBookContent, on group 103: moving by buttons, D-pad and
 * taps across the chapter boundary, the contents dialog, theme, font size and favourite, the saved
 * place, the reverse order and the error paths. Each test starts Main on a fresh Host. The helpers
 * open the reader from Main's grid and wait until the loading overlay is hidden, so each assert
 * sees a finished load. Expected texts are the reader's exact title and status strings, e.g. page
 * 3 of 6, chapter 2 of 2.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.UI.KBookContent;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.bean.MyGroupBean;
import com.talravan.ksjoke.bean.StoreItemBean;
import com.talravan.ksjoke.file.KGroupManage;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.net.StoreItemParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The book reader: group 103, two chapters of 10 and 6 jokes. */
@RunWith(RobolectricTestRunner.class)
public class BookReaderTest {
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

	/** Taps group 103 in Main's grid and waits for the reader's first joke. */
	private KBookContent open() throws Exception {
		// Position 2 of the starter grid is group 103.
		return open(2);
	}

	private KBookContent open(int position) throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.gvJokeHome);
		grid.performItemClick(grid.getChildAt(position), position, position);
		KBookContent book = Host.next(main, KBookContent.class);
		// Waits for a title and a hidden overlay together, so the test does not read a
		// half-finished first load.
		Host.waitFor("a joke", () -> text(book, R.id.tvTitle).length() > 0
				&& book.findViewById(R.id.lyHomeLoading).getVisibility() != View.VISIBLE);
		return book;
	}

	private static String text(KBookContent book, int id) {
		return ((TextView) book.findViewById(id)).getText().toString();
	}

	private static void click(KBookContent book, int id) throws Exception {
		book.findViewById(id).performClick();
		// Each click waits for any load it starts, which lets loops of clicks cross into a chapter
		// not fetched yet.
		Host.waitFor("the load", () -> book.findViewById(R.id.lyHomeLoading).getVisibility() != View.VISIBLE);
	}

	private static void key(KBookContent book, int code) {
		// Sends both halves of one key press.
		book.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		book.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** A tap that ends at x on the joke's text. */
	private static void tap(KBookContent book, float x) {
		View desc = book.findViewById(R.id.tvDesc);
		long t = SystemClock.uptimeMillis();
		// Only an ACTION_UP is sent; its x picks the direction, near the right edge forward and
		// near the left edge back, as the first test shows.
		desc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
	}

	/** Buttons, D-pad keys and taps on the text's sides move a joke, and across the chapters. */
	@Test
	public void readsJokeByJokeAcrossChapters() throws Exception {
		KBookContent book = open();
		assertEquals("第1回 阿呆进城", text(book, R.id.tvTitle));
		assertEquals("页码1/10  章节1/2", text(book, R.id.btStatus));
		// The first chapter is cached under A103_1 on its first load.
		assertNotNull(SDFile.ReadSDFile("A103_1"));
		int width = book.findViewById(R.id.tvDesc).getWidth();
		assertTrue(width > 0);
		// Three moves from joke 1: the button to 2, the D-pad to 3, a right-edge tap to 4.
		click(book, R.id.btNext);
		// the D-pad moves the focus off the scroll box first; with the focus on the text it turns jokes
		book.findViewById(R.id.tvDesc).requestFocus();
		key(book, KeyEvent.KEYCODE_DPAD_RIGHT);
		tap(book, width - 1);
		assertEquals("第4回 上班", text(book, R.id.tvTitle));
		// The same three ways back return to joke 1, and one more step back gives the first-page
		// toast.
		click(book, R.id.btPre);
		key(book, KeyEvent.KEYCODE_DPAD_LEFT);
		tap(book, 1);
		assertEquals("第1回 阿呆进城", text(book, R.id.tvTitle));
		click(book, R.id.btPre);
		assertEquals("已经到达第一页", ShadowToast.getTextOfLatestToast());
		// Ten steps from joke 1 cross into chapter 2: joke 11 is page 1 of 6 there, and one step
		// back is page 10 of 10 in chapter 1.
		for (int i = 0; i < 10; i++)
			click(book, R.id.btNext);
		assertEquals("第11回 过生日", text(book, R.id.tvTitle));
		assertEquals("页码1/6  章节2/2", text(book, R.id.btStatus));
		click(book, R.id.btPre);
		assertEquals("第10回 看电影", text(book, R.id.tvTitle));
		assertEquals("页码10/10  章节1/2", text(book, R.id.btStatus));
		// From joke 10, six steps reach joke 16 and the seventh finds the end, giving the
		// last-page toast and keeping joke 16.
		for (int i = 0; i < 7; i++)
			click(book, R.id.btNext);
		assertEquals("第16回 大结局", text(book, R.id.tvTitle));
		assertEquals("到达最后一页", ShadowToast.getTextOfLatestToast());
	}

	/** The contents list comes from the server and jumps; theme, font size and favourite act. */
	@Test
	public void contentsThemeFontAndFavourite() throws Exception {
		KBookContent book = open();
		book.findViewById(R.id.btList).performClick();
		Dialog list = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) list.findViewById(R.id.lvJIPageList);
		// The contents load from the server when the dialog opens, so the test waits for the
		// dialog's own loading overlay.
		Host.waitFor("the contents", () -> list.findViewById(R.id.lyLoading).getVisibility() != View.VISIBLE);
		// The 16 rows are both chapters, 10 plus 6, and BL1031 is the cached contents file.
		assertEquals(16, rows.getAdapter().getCount());
		assertNotNull(SDFile.ReadSDFile("BL1031"));
		// Row 12 is joke 13, the third of chapter 2 since 12 - 10 + 1 = 3; the dialog closes on
		// the jump.
		rows.performItemClick(null, 12, 12);
		Host.waitFor("the jump", () -> text(book, R.id.tvTitle).equals("第13回 相亲"));
		assertEquals("页码3/6  章节2/2", text(book, R.id.btStatus));
		assertTrue(!list.isShowing());

		book.findViewById(R.id.btTheme).performClick();
		// Theme item 2 sets this background and black text and stores 2 as ThemeMode.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(0xffe7dfce, ((ColorDrawable) book.findViewById(R.id.lyKListItemMain).getBackground()).getColor());
		assertEquals(0xff000000, ((TextView) book.findViewById(R.id.tvDesc)).getCurrentTextColor());
		assertEquals(2, SaveData.readPreferencesInt(book, "ThemeMode"));

		book.findViewById(R.id.btFontSize).performClick();
		// Font item 5 stores 24; the size shows on the next joke, so the check follows a step and
		// converts sp to px with scaledDensity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		assertEquals(24, SaveData.readPreferencesInt(book, "HCFontSize"));
		click(book, R.id.btNext);
		float px = 24 * book.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(px, ((TextView) book.findViewById(R.id.tvDesc)).getTextSize(), 0.01);

		book.findViewById(R.id.btFavoriten).performClick();
		assertEquals("成功添加到您的收藏夹", ShadowToast.getTextOfLatestToast());
		// A second add of the same joke is refused with the already-present toast.
		book.findViewById(R.id.btFavoriten).performClick();
		assertEquals("收藏夹里已经存在", ShadowToast.getTextOfLatestToast());
	}

	/** The place is saved on leaving and a new reader of the group opens there. */
	@Test
	public void placeIsKeptForTheNextVisit() throws Exception {
		KBookContent book = open();
		// Eleven steps from joke 1 reach joke 12, page 2 of chapter 2.
		for (int i = 0; i < 11; i++)
			click(book, R.id.btNext);
		// Pausing saves the place; the next reader of the group opens there rather than at joke 1.
		Host.pauseAndResume(book);
		KBookContent again = open();
		Host.waitFor("the place", () -> text(again, R.id.tvTitle).equals("第12回 学开车"));
		assertEquals("页码2/6  章节2/2", text(again, R.id.btStatus));
	}

	/** KBookContentService: order other than 1 reads the chapters and their jokes from the end. */
	@Test
	public void reverseOrderWalksBackwards() throws Exception {
		// Sets order 0 on the group's bean in KGroupManage's list, which the reader reads when it
		// opens.
		for (MyGroupBean bean : KGroupManage.GetHandler().Get())
			if (bean.getID() == 103)
				bean.setOrder(0);
		KBookContent book = open();
		assertEquals("第16回 大结局", text(book, R.id.tvTitle));
		// startsWith is used because the reversed status has a space before the chapter number and
		// may carry more text.
		assertTrue(text(book, R.id.btStatus).startsWith("页码1/6  章节 1/2"));
		click(book, R.id.btPre);
		assertEquals("已经到达第一页", ShadowToast.getTextOfLatestToast());
		// From joke 16, five steps reach joke 11 and the sixth crosses to joke 10, page 1 of 10 in
		// what is now chapter 2.
		for (int i = 0; i < 6; i++)
			click(book, R.id.btNext);
		assertEquals("第10回 看电影", text(book, R.id.tvTitle));
		assertTrue(text(book, R.id.btStatus).startsWith("页码1/10  章节 2/2"));
		click(book, R.id.btPre);
		assertEquals("第11回 过生日", text(book, R.id.tvTitle));
		// From joke 11, ten steps reach joke 1 and the eleventh finds the end.
		for (int i = 0; i < 11; i++)
			click(book, R.id.btNext);
		assertEquals("第1回 阿呆进城", text(book, R.id.tvTitle));
		assertEquals("到达最后一页", ShadowToast.getTextOfLatestToast());
	}

	/** A contents entry of a group that the server keeps newest first (107, order 2) opens that joke. */
	@Test
	public void reverseOrderContentsJump() throws Exception {
		// Fetches a store page from the test server and adds its groups, which puts group 107 at
		// grid position 4.
		for (StoreItemBean bean : new StoreItemParser().parseRssByStream(main,
				KHttpPost.doPost(Host.server.baseUrl(), "code=1&uid=0&key=1429&value=5|3|1")))
			KGroupManage.GetHandler().Add(bean);
		KBookContent book = open(4);
		// The first joke shown is the twelfth, the server's newest; row 8 of the contents must
		// still open the ninth.
		assertEquals("第12章 年终", text(book, R.id.tvTitle));
		book.findViewById(R.id.btList).performClick();
		Dialog list = ShadowDialog.getLatestDialog();
		Host.waitFor("the contents", () -> list.findViewById(R.id.lyLoading).getVisibility() != View.VISIBLE);
		((ListView) list.findViewById(R.id.lvJIPageList)).performItemClick(null, 8, 8);
		Host.waitFor("the jump", () -> text(book, R.id.tvTitle).equals("第9章 中秋"));
	}

	/** Error paths: no network for an uncached chapter, then a failed reply for the next chapter and the contents. */
	@Test
	public void noNetworkAndFailedReplies() throws Exception {
		// Offline, the uncached first chapter cannot load, which leaves a no-network toast and an
		// empty title.
		Host.online(false);
		GridView grid = (GridView) main.findViewById(R.id.gvJokeHome);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		KBookContent book = Host.next(main, KBookContent.class);
		assertEquals("未找到网络,请检查连接", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(book, R.id.tvTitle));
		Host.online(true);
		// Back online, the next button loads joke 1.
		click(book, R.id.btNext);
		assertEquals("第1回 阿呆进城", text(book, R.id.tvTitle));
		// Nine steps reach joke 10, the end of the cached chapter 1.
		for (int i = 0; i < 9; i++)
			click(book, R.id.btNext);
		// The webside preference now points where no server answers; NetConst.WebSide reads it on
		// each request, so the next chapter's download fails.
		SaveData.writePreferencesString(book, "webside", "http://127.0.0.1:1/");
		click(book, R.id.btNext);
		assertEquals("下载失败，请检查网络！", ShadowToast.getTextOfLatestToast());
		// A failed step keeps the reader on joke 10.
		assertEquals("第10回 看电影", text(book, R.id.tvTitle));
		assertEquals("页码10/10  章节1/2", text(book, R.id.btStatus));
		book.findViewById(R.id.btList).performClick();
		// This group's contents were never fetched, so they fail too; the toast comes from a
		// background load, hence the wait.
		Host.waitFor("the failure", () -> "下载失败，请稍候在试！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
