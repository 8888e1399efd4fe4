/*
 * Covers two screens Main opens. The web group shows its page in a WebView, and its back and
 * refresh buttons and the volume keys act on that page. The guestbook shows a bundled loading page
 * before the fetched board, checks name and text before posting, and reloads the board after a
 * post. board() reads the guestbook address directly to see what the server holds.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.UI.KWebContent;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.UI.MessageBoard;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.syseng.SysEng;
import com.talravan.ksjoke.util.T;

import java.net.URL;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The web group and the guestbook. */
@RunWith(RobolectricTestRunner.class)
public class WebAndBoardTest {
	/**
	 * The guestbook address. The app loads it after a post, and board() reads it directly to check
	 * what was stored.
	 */
	private static final String BOARD = "http://joke.example/e/m/index.php?file=gbook";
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

	/** Group 104 loads its address; back, refresh and the volume keys act on the page. */
	@Test
	public void webGroupLoadsItsAddress() throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.gvJokeHome);
		// Position 3 of the home grid is group 104, the web group.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		KWebContent web = Host.next(main, KWebContent.class);
		WebView wv = (WebView) ((ViewGroup) web.findViewById(R.id.flJokecontent)).getChildAt(0);
		assertEquals("http://joke.example/web/104.html", shadowOf(wv).getLastLoadedUrl());
		// Two history entries give goBack a page to return to: back from 108 leaves 104.
		shadowOf(wv).pushEntryToHistory("http://joke.example/web/104.html");
		shadowOf(wv).pushEntryToHistory("http://joke.example/web/108.html"); // a link followed on the page
		web.findViewById(R.id.btPre).performClick();
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertEquals("http://joke.example/web/104.html", wv.getOriginalUrl());
		web.findViewById(R.id.btRefresh).performClick();
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		// a screen less 30 px a key (Robolectric's WebView takes no frame, so its height is 0 here)
		int page = wv.getHeight() - 30;
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// Volume down scrolls one page down; volume up scrolls the same amount back to the top.
		assertEquals(page, wv.getScrollY());
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(0, wv.getScrollY());
	}

	private static String board() throws Exception {
		return T.StreamToString(new URL(BOARD).openStream());
	}

	/** The bundled page, then the fetched one; a message needs a name and a text and is posted. */
	@Test
	public void guestbookShowsAndTakesMessages() throws Exception {
		// The queued event blocks the SysEng worker on this latch, so the bundled loading page can
		// be checked before the board is fetched. countDown lets the fetch go ahead.
		CountDownLatch hold = new CountDownLatch(1);
		SysEng.getInstance().addEvent(new AbsEvent(main) { // keeps the worker busy until the first page is seen
			public void ok() {
				try {
					hold.await();
				} catch (InterruptedException e) {
				}
			}
		});
		main.findViewById(R.id.btComment).performClick();
		MessageBoard mb = Host.next(main, MessageBoard.class);
		WebView wv = (WebView) mb.findViewById(R.id.wvWebSide);
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("正在载入留言"));
		hold.countDown();
		Host.waitFor("the fetched board",
				() -> shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("欢迎来到开心笑话留言板"));

		EditText name = (EditText) mb.findViewById(R.id.etUserName);
		EditText content = (EditText) mb.findViewById(R.id.etContent);
		// An empty name is reported first, then an empty text, each with its own toast and without
		// posting.
		name.setText("");
		content.setText("门口的猫会说话");
		mb.findViewById(R.id.btSendComment).performClick();
		assertEquals("请填写您的姓名!", ShadowToast.getTextOfLatestToast());
		name.setText("阿呆");
		content.setText("");
		mb.findViewById(R.id.btSendComment).performClick();
		assertEquals("您并没有提交任何内容.请填写内容在提交", ShadowToast.getTextOfLatestToast());
		// After the two refused sends the server's board must not hold the message.
		Host.settle();
		assertFalse(board().contains("门口的猫会说话"));

		content.setText("门口的猫会说话");
		mb.findViewById(R.id.btSendComment).performClick();
		// A successful post reloads the board address in the WebView and shows the success toast.
		Host.waitFor("the reply", () -> BOARD.equals(shadowOf(wv).getLastLoadedUrl()));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		String page = board();
		assertTrue(page.contains("阿呆") && page.contains("门口的猫会说话"));
	}
}
