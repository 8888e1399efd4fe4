/*
 * Checks each reply parser on real replies from the local server. Every request posts the same
 * code=1&uid=0 form, and the key picks the reply kind: 1429 for lists, store, groups and version,
 * 1437 for item status, 1440 for comments. The value's |-separated fields pick what that kind
 * returns. Host.phone(3) makes the server offer version 3, which versionStatusAndComments reads
 * back. A parser returns null on a reply it cannot read.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talravan.ksjoke.Parser.KItemCommnetParser;
import com.talravan.ksjoke.Parser.KItemStatusParser;
import com.talravan.ksjoke.Parser.VersionParser;
import com.talravan.ksjoke.bean.ItemCommentBean;
import com.talravan.ksjoke.bean.KBookListBean;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.bean.MyGroupBean;
import com.talravan.ksjoke.bean.StoreItemBean;
import com.talravan.ksjoke.net.KBookListParser;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.net.KItemParser;
import com.talravan.ksjoke.net.KMyGroupParser;
import com.talravan.ksjoke.net.KStoreGroupParser;
import com.talravan.ksjoke.net.StoreItemParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's reply parsers read what the content server sends, one test a reply kind. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		Host.phone(3);
		ctx = Host.app();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Posts to the server's base URL directly, not through the webside preference, so stored
	 * settings cannot change the results. The argument goes right after key=, so it carries the
	 * key and its own &value= part.
	 */
	private static InputStream post(String value) throws Exception {
		return KHttpPost.doPost(Host.server.baseUrl(), "code=1&uid=0&key=" + value);
	}

	@Test
	public void itemPagesAndRanking() throws Exception {
		KItemParser parser = new KItemParser();
		// The first item of this reply is 101021 of group 101. Parsing the kept raw buffer with
		// parseJokeByData must give the same count as parsing the stream.
		ArrayList<KJHData> page = parser.parseJokeByStream(ctx, post("1429&value=1|101|3|"));
		assertEquals(5, page.size());
		KJHData item = page.get(0);
		assertEquals(101021, item.getID());
		assertEquals(101, item.getGroupID());
		assertTrue(item.getTitle().length() > 0 && item.getDesc().length() > 0);
		assertEquals(page.size(), parser.parseJokeByData(ctx, parser.GetBuffer()).size());
		// Image addresses in the reply come back as absolute URLs on the server's base URL.
		assertTrue(new KItemParser().parseJokeByStream(ctx, post("1429&value=1|101|1|")).get(2).getImgUrl()
				.startsWith(Host.server.baseUrl()));
		ArrayList<KJHData> rank = new KItemParser().parseJokeByStream(ctx, post("1429&value=2|101|3|1"));
		assertEquals(10, rank.size());
		// Ranking replies are sorted by support, highest first; neighbours with equal support are
		// allowed.
		for (int i = 1; i < rank.size(); i++)
			assertTrue(rank.get(i - 1).getSupport() >= rank.get(i).getSupport());
	}

	@Test
	public void contentsStoreAndGroups() throws Exception {
		KBookListParser contents = new KBookListParser();
		ArrayList<KBookListBean> entries = contents.parseJokeByStream(post("1429&value=3|101|2|"));
		// The page count comes from the same reply as the entries, so it is read after
		// parseJokeByStream.
		assertEquals(2, contents.GetPageCount());
		assertEquals(5, entries.size());
		assertEquals(3, entries.get(0).getPacketpos());
		assertEquals(0, entries.get(0).getItempos());
		assertEquals(4, new KStoreGroupParser().parseJokeByStream(ctx, post("1429&value=4")).size());
		StoreItemParser store = new StoreItemParser();
		ArrayList<StoreItemBean> groups = store.parseRssByStream(ctx, post("1429&value=5|3|1"));
		assertEquals(2, groups.size());
		assertEquals(2, groups.get(0).getType());
		assertEquals(1, store.GetPageCount());
		// Value 7| lists all eight groups, and the first reports three pages.
		ArrayList<MyGroupBean> all = new KMyGroupParser().parseRssByUrl(post("1429&value=7|"));
		assertEquals(8, all.size());
		assertEquals(3, all.get(0).getPageCount());
	}

	@Test
	public void versionStatusAndComments() throws Exception {
		assertEquals(3, new VersionParser().parseXmlByStream(ctx, post("1429&value=8")).getVersionCode().intValue());
		KJHData status = new KItemStatusParser().parseJokeByStream(ctx, post("1437&value=102001"));
		assertEquals(102001, status.getID());
		// The four counts are compared as one list, so a mismatch shows all of them at once.
		assertEquals(Arrays.asList(50, 163, 21, 22),
				Arrays.asList(status.getFavor(), status.getSupport(), status.getOppose(), status.getShare()));
		ArrayList<ItemCommentBean> comments = new KItemCommnetParser().parseJokeByStream(post("1440&value=101001|0"));
		assertEquals(3, comments.size());
		assertTrue(comments.get(0).Content.length() > 0 && comments.get(0).getUserName().length() > 0);
	}

	/** A reply that is not the XML the parsers read gives null, the callers' failure. */
	@Test
	public void brokenReplyParsesToNull() throws Exception {
		// The cut-off XML is gzip-compressed like a normal reply, so the parser gets past
		// decompression and fails on the broken XML itself.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(bytes);
		gz.write("<rss><channel><item><id>1".getBytes("UTF-8"));
		gz.close();
		assertNull(new KItemParser().parseJokeByStream(ctx, new ByteArrayInputStream(bytes.toByteArray())));
	}
}
