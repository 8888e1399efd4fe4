/*
 * Robolectric tests of the Ranking and Random tabs of group 102 in KListItem. setUp starts the app
 * and opens the group from Main's grid without waiting for its Home page. The ranking test drives
 * the list's own scroll listener, reached by reflection, to load more rows. It uses the
 * unreachable webside address and the RankingDay preference to tell a cached ranking from a
 * fetched one. The random test checks that refresh replaces the page, and that another group
 * limited to one page shows that page's jokes.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.UI.KListItem;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.file.KGroupManage;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.net.KHttpPost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Rank and Random tabs of group 102 (15 jokes, 2 pages) in KListItem. */
@RunWith(RobolectricTestRunner.class)
public class ListTabsTest {
	private Main main;
	private KListItem list;

	@Before
	public void setUp() throws Exception {
		Host.phone(0);
		main = Host.start();
		Host.settle();
		((GridView) main.findViewById(R.id.gvJokeHome)).performItemClick(null, 1, 1);
		list = Host.next(main, KListItem.class);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	private KJHData row(ListView lv, int position) {
		return (KJHData) lv.getAdapter().getItem(position);
	}

	/** Taps a row and returns the title line the detail shows. */
	private String open(ListView lv, int position) {
		Host.idle(10);
		lv.performItemClick(lv.getChildAt(position), position, position);
		Host.idle(20);
		assertEquals(View.VISIBLE, list.findViewById(R.id.con_view).getVisibility());
		return ((TextView) list.findViewById(R.id.tvTitle)).getText().toString();
	}

	private void waitCount(ListView lv, int count) throws InterruptedException {
		// The adapter can still be null before the first load, hence the null check.
		Host.waitFor(count + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
	}

	/** Most supported first, cached for the day, more on scrolling to the end, refresh, detail. */
	@Test
	public void rankBySupportCachedScrolledAndRefreshed() throws Exception {
		list.findViewById(R.id.btRanking).performClick();
		ListView rank = (ListView) list.findViewById(R.id.lvJokeTypeRanking);
		// The first ranking load gives ten rows, highest support first.
		waitCount(rank, 10);
		for (int i = 1; i < 10; i++)
			assertTrue(row(rank, i - 1).getSupport() >= row(rank, i).getSupport());
		assertEquals(257, row(rank, 0).getSupport());
		assertEquals(102001, row(rank, 9).getID());
		// The ranking is kept in a RAM file named after the group, which refreshes on the same day
		// reuse.
		assertTrue(SDFile.CheckRAMFile(list, "Ranking102"));

		// Calls the list's own scroll listener directly. First item 0 with 10 visible out of 10
		// means the end is on screen, and the idle state that follows asks for more rows.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(rank, "mOnScrollListener");
		scroll.onScroll(rank, 0, 10, 10);
		scroll.onScrollStateChanged(rank, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitCount(rank, 15);
		assertEquals(38, row(rank, 14).getSupport());
		// With all 15 rows loaded and rows 5 to 14 visible, the end is reached again, but no
		// further load starts, so the loading view stays hidden.
		scroll.onScroll(rank, 5, 10, 15);
		assertEquals(View.GONE, list.findViewById(R.id.lyRankingLoading).getVisibility());

		// With the address unreachable, a refresh on the same day still gives ten rows and no
		// toast, so it came from the cached file.
		SaveData.writePreferencesString(list, "webside", "http://127.0.0.1:1/");
		int toasts = ShadowToast.shownToastCount();
		list.findViewById(R.id.btRankRefresh).performClick();
		waitCount(rank, 10);
		assertEquals(toasts, ShadowToast.shownToastCount());

		SaveData.writePreferencesString(list, "webside", Host.server.baseUrl());
		// Three votes lift 102005 into the top ten, where it shows 164. Zeroing RankingDay makes
		// the next refresh fetch instead of reusing the cache.
		KHttpPost.doPost(Host.server.baseUrl(), "code=1&uid=0&key=1438&value=102005=1|102005=1|102005=1|").close();
		SaveData.writePreferencesInt(list, "RankingDay", 0);
		list.findViewById(R.id.btRankRefresh).performClick();
		Host.waitFor("the new ranking", () -> row(rank, 9).getID() == 102005);
		assertEquals(164, row(rank, 9).getSupport());

		assertTrue(open(rank, 0).startsWith("标题：" + row(rank, 0).getTitle() + "\n"));
	}

	/**
	 * A random page of the group; refresh fetches another; a tapped one opens its detail; another
	 * group, here of one page, shows its own.
	 */
	@Test
	public void randomPageRefreshedAndOpened() throws Exception {
		list.findViewById(R.id.btRandom).performClick();
		ListView random = (ListView) list.findViewById(R.id.lvJYRandom);
		assertEquals(View.VISIBLE, list.findViewById(R.id.lyJYRandom).getVisibility());
		// page 1 has 10 jokes, page 2 five
		Host.waitFor("a page", () -> random.getAdapter() != null && random.getAdapter().getCount() >= 5);
		KJHData shown = row(random, 0);
		// Dividing an id by 1000 gives its group; for example 102007 / 1000 = 102.
		assertEquals(102, shown.getID() / 1000);
		list.findViewById(R.id.btRefresh).performClick();
		// Comparing bean objects rather than ids shows the adapter received a new page, even when
		// the refresh returns the same page's jokes as new beans.
		Host.waitFor("another page", () -> random.getAdapter().getCount() >= 5 && row(random, 0) != shown);
		Host.waitFor("the load view gone", () -> list.findViewById(R.id.lyRandomLoading).getVisibility() == View.GONE);
		assertEquals(102, row(random, 0).getID() / 1000);
		assertTrue(open(random, 3).startsWith("标题：" + row(random, 3).getTitle() + "\n"));

		// Group 101 is set to a single page, so random can only pick page 1, which begins with
		// 101001.
		KGroupManage.GetHandler().Get().get(0).setPageCount(1);
		((GridView) main.findViewById(R.id.gvJokeHome)).performItemClick(null, 0, 0);
		KListItem other = Host.next(main, KListItem.class);
		other.findViewById(R.id.btRandom).performClick();
		ListView page = (ListView) other.findViewById(R.id.lvJYRandom);
		waitCount(page, 10);
		assertEquals(101001, ((KJHData) page.getAdapter().getItem(0)).getID());
	}
}
