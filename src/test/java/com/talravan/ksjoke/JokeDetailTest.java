/*
 * Robolectric tests of a joke's detail view inside KListItem. setUp starts the app, taps the first
 * group in Main's grid and waits until its first page lists jokes, so each test begins on that
 * list. Tests open a row with tap, then read and press the detail's views by id, checking toasts,
 * the comment list and the server's own records. The comments helper and the raw posts talk to the
 * server directly with KHttpPost, without the UI, to set up or confirm state.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.Parser.KItemCommnetParser;
import com.talravan.ksjoke.UI.KListItem;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.bean.ItemCommentBean;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.data.FaceItem;
import com.talravan.ksjoke.data.KsMessage;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A joke's detail in KListItem (UI/HomeContent), opened from group 101's first page. */
@RunWith(RobolectricTestRunner.class)
public class JokeDetailTest {
	private KListItem list;

	@Before
	public void setUp() throws Exception {
		Host.phone(0);
		Main main = Host.start();
		// settle lets the group list load before the grid is tapped.
		Host.settle();
		((GridView) main.findViewById(R.id.gvJokeHome)).performItemClick(null, 0, 0);
		list = Host.next(main, KListItem.class);
		// Polls in real time because the page arrives over the network.
		Host.waitFor("the page", () -> home().getCount() > 0);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	private ListView home() {
		return (ListView) list.findViewById(R.id.lvJokeTypeHome);
	}

	private String text(int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	/**
	 * The idle before the click lets the list lay out its rows, since getChildAt gives null for
	 * rows not laid out. The idle after it lets the detail be shown.
	 */
	private void tap(int position) {
		Host.idle(10);
		home().performItemClick(home().getChildAt(position), position, position);
		Host.idle(20);
	}

	private void click(int id) {
		list.findViewById(id).performClick();
	}

	private void waitText(int id, String text) throws InterruptedException {
		Host.waitFor(text, () -> text(id).equals(text));
	}

	/**
	 * Builds the value from the joke id and a fixed suffix, posts it to the server and parses the
	 * response into comment beans.
	 */
	private static ArrayList<ItemCommentBean> comments(int id) throws Exception {
		return new KItemCommnetParser().parseJokeByStream(
				KHttpPost.doPost(Host.server.baseUrl(), "code=1&uid=0&key=1440&value=" + id + "|0"));
	}

	/** The joke with the server's counts, votes, favourite, share, its comments, a comment sent (its name kept whole), Back. */
	@Test
	public void detailVotesAndComments() throws Exception {
		// A raw post made before the detail opens, so the counts fetched when it opens already
		// include it. close releases the response stream.
		KHttpPost.doPost(Host.server.baseUrl(), "code=1&uid=0&key=1438&value=101001=1|").close();
		tap(0);
		assertEquals("标题：迟到\n来源:小编\n分组:每日一笑\n更新时间:2026-11-07 08:00:00", text(R.id.tvTitle));
		assertTrue(text(R.id.tvDesc).startsWith("老师问小明为什么迟到"));
		// waitText polls, because the counts come from the server after the detail is shown.
		waitText(R.id.btItemSupport, "项(81)");
		click(R.id.btItemSupport);
		// The click raises the count on the button itself by one.
		waitText(R.id.btItemSupport, "项(82)");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		click(R.id.btItemOppose);
		waitText(R.id.btItemOppose, "踩(26)");
		click(R.id.btItemFavor);
		assertEquals("成功添加到您的收藏夹", ShadowToast.getTextOfLatestToast());
		// A second favourite of the same joke is refused with a different toast.
		click(R.id.btItemFavor);
		assertEquals("收藏夹里已经存在", ShadowToast.getTextOfLatestToast());
		click(R.id.btItemShare);
		// Sharing starts an ACTION_SEND intent rather than another screen of the app.
		assertEquals(Intent.ACTION_SEND, shadowOf(list).getNextStartedActivity().getAction());

		ListView chat = (ListView) list.findViewById(R.id.chatlistview);
		// One more row than the three comments: the extra row sits at position 0, which is why the
		// first comment is read at position 1.
		Host.waitFor("the comments", () -> chat.getCount() == 1 + 3);
		assertEquals("老师肯定无语了。", ((KsMessage) chat.getItemAtPosition(1)).msg);
		assertEquals("共有3条评论", text(R.id.btItemComment));

		// Sending with an empty field only shows a toast.
		click(R.id.btSendComment);
		assertEquals("您并没有提交任何内容.请填写内容在提交", ShadowToast.getTextOfLatestToast());
		// The user name contains an ampersand. The server's record must still show the whole name
		// after the form-encoded post.
		SaveData.writePreferencesString(list, "UserName", "猫&狗");
		((TextView) list.findViewById(R.id.etContent)).setText("笑死我了");
		click(R.id.btSendComment);
		// The new comment appears first, at position 1, and the count on the comment button rises
		// to 4.
		Host.waitFor("the sent comment", () -> chat.getCount() == 1 + 4);
		assertEquals("笑死我了", ((KsMessage) chat.getItemAtPosition(1)).msg);
		assertEquals("共有4条评论", text(R.id.btItemComment));
		// comments reads back from the server, so this checks what was stored, not what the list
		// shows.
		assertEquals("笑死我了", comments(101001).get(0).Content);
		assertEquals("猫&狗", comments(101001).get(0).getUserName());

		// Back inside the detail hides it and shows the list again, instead of leaving the
		// activity.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, list.findViewById(R.id.con_view).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.lyJokeMain).getVisibility());
	}

	/** A joke with an image shows it. */
	@Test
	public void detailShowsTheImage() throws Exception {
		tap(2);
		assertEquals("朋友说他的体重秤坏了，我问怎么坏的，他说：“每次站上去，数字都太大了。”", text(R.id.tvDesc));
		Host.waitFor("the image", () -> list.findViewById(R.id.im).getVisibility() == View.VISIBLE);
	}

	/** A joke opened before the last joke's image came shows no image. */
	@Test
	public void nextJokeShowsNoLateImage() throws Exception {
		// A URL not yet in the loader's cache, so joke 2's image has to be fetched.
		String late = Host.server.baseUrl() + "img/left.png";
		((KJHData) home().getAdapter().getItem(2)).setImgUrl(late);
		// The loader's cache is a synchronized map: while the test holds it, the late image can't
		// be stored, and so can't come, before the next joke shows.
		Map<String, ?> cache = ReflectionHelpers.getField(AsyncImageLoader.GetObject(list), "imageCache");
		synchronized (cache) {
			tap(2);
			list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			tap(0);
		}
		// Once the lock is released the late image can be stored. Waiting until the cache holds
		// it, then sleeping and idling, gives its callback time to reach the detail, which by then
		// shows joke 0 and must keep the image hidden.
		Host.waitFor("the late image", () -> cache.containsKey(late));
		Thread.sleep(100);
		Host.idle(100);
		assertEquals(View.GONE, list.findViewById(R.id.im).getVisibility());
	}

	/** The face grid inserts a face's hotkey; the sent comment shows the face as its image. */
	@Test
	public void facesInsertAndShowInComments() throws Exception {
		// Joke 1 already has one comment, so after one comment is sent the list holds the extra
		// row plus two comments.
		tap(1);
		GridView faces = (GridView) list.findViewById(R.id.facegridview);
		click(R.id.btMsgface);
		assertEquals(View.VISIBLE, faces.getVisibility());
		// The face grid holds four faces.
		assertEquals(4, faces.getAdapter().getCount());
		faces.performItemClick(null, 0, 0);
		String hotkey = ((FaceItem) faces.getAdapter().getItem(0)).en_hotkey;
		// Tapping a face inserts its hotkey followed by a space into the text field.
		assertEquals(hotkey + " ", text(R.id.etContent));
		click(R.id.btSendComment);
		ListView chat = (ListView) list.findViewById(R.id.chatlistview);
		Host.waitFor("the sent comment", () -> chat.getCount() == 1 + 2);
		assertEquals(View.GONE, faces.getVisibility());
		// Builds the row view straight from the adapter and takes its left-hand layout, where the
		// sent comment's text is drawn.
		View row = chat.getAdapter().getView(1, null, chat).findViewById(R.id.line_head_left_chatlistitem);
		CharSequence shown = ((TextView) row.findViewById(R.id.chatcon)).getText();
		// The hotkey text is replaced by exactly one ImageSpan, so the face is drawn as an image.
		assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
	}
}
