/*
 * Robolectric tests of favourites: marking jokes in a group list, the per-group counts on the
 * Favourite tab, and the JokeContent reader that walks them by button and by the web view's fling
 * messages, shares, deletes and wraps at both ends. The helpers index the four views of the
 * reader's frame in their fixed order. The second test fills the database directly through
 * DataPersist and opens the reader with an intent.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.UI.JokeContent;
import com.talravan.ksjoke.UI.KListItem;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.bean.JokeData;
import com.talravan.ksjoke.bean.KJFData;
import com.talravan.ksjoke.db.DataParam;
import com.talravan.ksjoke.db.DataPersist;
import com.talravan.ksjoke.webview.KWebView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Favourite tab of KListItem and its reader, UI/JokeContent (entry flag 2). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	private Main main;

	@Before
	public void setUp() throws Exception {
		Host.phone(0);
		main = Host.start();
		Host.settle();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** The reader's title line, its image, its web view and its text. */
	private static View part(JokeContent reader, int index) {
		return ((ViewGroup) reader.findViewById(R.id.flJokecontent)).getChildAt(index);
	}

	private static String title(JokeContent reader) {
		return ((TextView) part(reader, 0)).getText().toString();
	}

	/** Sends what KWebView's fling sends: 1 previous, 2 next. */
	private static void fling(JokeContent reader, int msg) {
		((KWebView) part(reader, 2)).sendMsg(msg, 0, 0);
		// Idles 10 ms so the sent message is handled before the next assert.
		Host.idle(10);
	}

	private static String status(ListView groups, int position) {
		// Builds a fresh row view, so the status reflects the adapter's current data.
		return ((TextView) groups.getAdapter().getView(position, null, groups).findViewById(R.id.ItemStatus))
				.getText().toString();
	}

	@Test
	public void favouritesByGroupOpenTheReader() throws Exception {
		((GridView) main.findViewById(R.id.gvJokeHome)).performItemClick(null, 1, 1);
		KListItem list = Host.next(main, KListItem.class);
		ListView home = (ListView) list.findViewById(R.id.lvJokeTypeHome);
		// The group's first page of ten must load before its rows are marked.
		Host.waitFor("the page", () -> home.getCount() == 10);
		// Rows 0, 1 and 4 become favourites, so the all row and this group both count 3 while
		// another group counts 0.
		for (int position : new int[] { 0, 1, 4 })
			home.getAdapter().getView(position, null, home).findViewById(R.id.ItemFavoriten).performClick();
		list.findViewById(R.id.btFavoriten).performClick();
		ListView groups = (ListView) list.findViewById(R.id.lvJokeTypeFavoriten);
		assertEquals("全部收藏", ((KJFData) groups.getAdapter().getItem(0)).getTitle());
		assertEquals("(3/3)", status(groups, 0));
		assertEquals("(0/0)", status(groups, 1));
		assertEquals("(3/3)", status(groups, 2));
		groups.performItemClick(null, 1, 1);
		// An empty group opens no reader, only the no-data toast.
		assertEquals("该项没有数据", ShadowToast.getTextOfLatestToast());
		groups.performItemClick(null, 2, 2);
		JokeContent reader = Host.next(list, JokeContent.class);

		ListView items = (ListView) reader.findViewById(R.id.lvJokelist);
		assertEquals(3, items.getCount());
		items.performItemClick(null, 0, 0);
		// The first favourite shows its title with its place, 1 of 3, then the source and group
		// lines.
		assertTrue(title(reader).startsWith("标题：橡皮 (1/3)\n来源:小编\n分组:冷笑话大全\n"));
		assertTrue(((TextView) part(reader, 3)).getText().toString().startsWith("铅笔问橡皮"));
		ImageView image = (ImageView) part(reader, 1);
		// The image loads in the background, so the test waits until it is shown.
		Host.waitFor("the image", () -> image.getVisibility() == View.VISIBLE);
		// Each tap switches the scale type; after the second tap the image is CENTER with its
		// height back at WRAP_CONTENT.
		image.performClick();
		assertEquals(ImageView.ScaleType.FIT_START, image.getScaleType());
		image.performClick();
		assertEquals(ImageView.ScaleType.CENTER, image.getScaleType());
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, image.getLayoutParams().height);

		reader.findViewById(R.id.btNext).performClick();
		assertTrue(title(reader).startsWith("标题：番茄 (2/3)"));
		// Fling message 2 goes forward to 3 of 3, and message 1 goes back to 2 of 3.
		fling(reader, 2);
		assertTrue(title(reader).startsWith("标题：企鹅 (3/3)"));
		fling(reader, 1);
		assertTrue(title(reader).startsWith("标题：番茄 (2/3)"));
		reader.findViewById(R.id.btShare).performClick();
		assertEquals(Intent.ACTION_SEND, shadowOf(reader).getNextStartedActivity().getAction());
		// Deleting item 2 of 3 shows the next one, now 2 of 2, and removes ID 102002 from the
		// database.
		reader.findViewById(R.id.btDel).performClick();
		assertTrue(title(reader).startsWith("标题：企鹅 (2/2)"));
		DataParam db = DataPersist.OpenRead(reader);
		assertEquals(2, DataPersist.GetCount(db, 2, 102));
		assertEquals(0, DataPersist.KJokeContent(db, 0, 10, -1, 2).stream().filter(j -> j.getID() == 102002).count());
		DataPersist.closeDB(db);

		reader.findViewById(R.id.btBack).performClick();
		assertTrue(reader.isFinishing());
		// On resume the group's row is built again and shows the new count of 2.
		Host.pauseAndResume(list);
		assertEquals("(0/2)", status(groups, 2));
	}

	/**
	 * The favourite counts and the duplicate answer; the reader steps across its pages of ten and
	 * wraps at both ends; an item without a page empties the web view.
	 */
	@Test
	public void readerPagesAcrossTensAndWraps() throws Exception {
		DataParam db = DataPersist.OpenWrite(main);
		// Twelve jokes of group 101, each a first add that returns 1; only joke 3 has a web page.
		for (int n = 1; n <= 12; n++) {
			JokeData joke = new JokeData();
			joke.setID(101000 + n);
			joke.setGroupID(101);
			joke.setTitle("笑话" + n);
			joke.setDesc("第" + n + "个");
			if (n == 3)
				joke.setWebUrl("http://joke.example/web/3.html");
			assertEquals(1, DataPersist.AddFavoriten(db, joke));
		}
		JokeData again = DataPersist.KJokeContent(db, 0, 1, 101, 2).get(0);
		// Adding a joke that is already a favourite returns 2 and leaves the counts at 12.
		assertEquals(2, DataPersist.AddFavoriten(db, again));
		ArrayList<KJFData> groups = DataPersist.KFavoritenGroup(db);
		DataPersist.closeDB(db);
		assertEquals("(12/12)", groups.get(0).GetStatus());
		assertEquals("(12/12)", groups.get(1).GetStatus());
		assertEquals("(0/0)", groups.get(2).GetStatus());

		// Opens the reader directly with the extras the favourites list passes: flag 2, group 101,
		// position 0.
		Intent intent = new Intent(main, JokeContent.class).putExtra("flag", 2).putExtra("gid", 101).putExtra("pos", 0);
		JokeContent reader = Robolectric.buildActivity(JokeContent.class, intent).setup().get();
		((ListView) reader.findViewById(R.id.lvJokelist)).performItemClick(null, 9, 9);
		// The list is newest first, so row 9 is joke 3, shown as 10 of 12; the next step, to 11 of
		// 12, lies beyond the first page of ten and needs the second page.
		assertTrue(title(reader).startsWith("标题：笑话3 (10/12)"));
		WebView web = (WebView) part(reader, 2);
		assertEquals("http://joke.example/web/3.html", shadowOf(web).getLastLoadedUrl());
		reader.findViewById(R.id.btNext).performClick();
		assertTrue(title(reader).startsWith("标题：笑话2 (11/12)"));
		// Joke 2 has no web page, so the web view shows a blank page rather than keeping joke 3's.
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
		// Message 1 steps back toward the start: 11 of 12 to 10, then to 9.
		fling(reader, 1);
		assertTrue(title(reader).startsWith("标题：笑话3 (10/12)"));
		fling(reader, 1);
		assertTrue(title(reader).startsWith("标题：笑话4 (9/12)"));
		// Three forward steps go from 9 to 12 of 12; a fourth wraps to 1 of 12 with a toast, and
		// stepping back from 1 wraps to 12 with another.
		fling(reader, 2);
		fling(reader, 2);
		fling(reader, 2);
		assertTrue(title(reader).startsWith("标题：笑话1 (12/12)"));
		fling(reader, 2);
		assertEquals("跳转到第一条", ShadowToast.getTextOfLatestToast());
		assertTrue(title(reader).startsWith("标题：笑话12 (1/12)"));
		fling(reader, 1);
		assertEquals("已经到达最后一条", ShadowToast.getTextOfLatestToast());
		assertTrue(title(reader).startsWith("标题：笑话1 (12/12)"));
	}
}
