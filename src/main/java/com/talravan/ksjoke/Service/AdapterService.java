/*
 * Owns the ranking list's data and its download cycle. RankingInitData fills the list from the
 * cached file, starts a page-1 fetch when that cache is absent or stale, and returns the adapter
 * bound to the list. The scroll callbacks show the load view at the last row and start the next
 * page once scrolling is idle. ThreadDownLoad fetches on a worker thread and posts the result to
 * myHandler, which updates m_ArrayData and KIndex and then releases the download flag.
 * RankingInitData must run before any scrolling, because the adapter and FileName are set there.
 */
package com.talravan.ksjoke.Service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.talravan.ksjoke.Adapter.KJHAdapter;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.net.KItemParser;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.NetConst;
import com.talravan.ksjoke.util.KeyDefine;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The Rank tab's list: a group's items by support, most first, from the server. Page 1 is cached
 * in a file and refreshed once a day ("RankingDay"); later pages load when the list is scrolled to
 * its end and stops, up to the page count the caller gives.
 */
public class AdapterService implements AbsListView.OnScrollListener {
	/**
	 * The message code shared by the worker thread and myHandler.
	 */
	public static final int XML_PARSE_DOWNLOAD = 339;
	private int type;
	private int groupid;
	private int PageCount = 1;
	/**
	 * The next page to request: 2 after a cached page 1, 1 when page 1 must be fetched, and after
	 * that one past the last page received.
	 */
	private int KIndex = 2;
	private String FileName;
	private KJHAdapter Adapter;
	private Activity m_context;
	private View m_LoadView;
	/**
	 * The adapter holds this same list, so after RankingInitData the list is changed in place,
	 * never replaced.
	 */
	private ArrayList<KJHData> m_ArrayData = new ArrayList<KJHData>();
	private ThreadDownLoad m_downThread = new ThreadDownLoad();

	public AdapterService(Activity context, View LoadView) {
		m_context = context;
		m_LoadView = LoadView;
	}

	/**
	 * For example, group 7 is cached in the file RankingFileName + "7".
	 */
	public KJHAdapter RankingInitData(int type, int groupid, int count) {
		this.type = type;
		this.groupid = groupid;
		PageCount = count;
		FileName = m_context.getString(R.string.RankingFileName) + groupid;
		KItemParser hip = new KItemParser();
		String Buffer = SDFile.ReadRAMFile(m_context, FileName);
		// Freshness is the day of the month (1..31), compared with RankingDay. If RankingDay is
		// absent it reads as -1 and never matches.
		int day = Calendar.getInstance().get(Calendar.DATE);
		if (Buffer != null) {
			m_ArrayData = hip.parseJokeByData(m_context, Buffer);
			KIndex = 2;
		} else
			m_ArrayData = new ArrayList<KJHData>();
		// A stale cache is still shown while page 1 downloads; myHandler clears it when page 1
		// arrives.
		if (Buffer == null || day != SaveData.readPreferencesInt(m_context, "RankingDay")) {
			KIndex = 1;
			m_downThread.Start(KIndex);
		}
		Adapter = new KJHAdapter(m_context.getBaseContext(), m_ArrayData);
		return Adapter;
	}

	public void notifyDataSetChanged() {
		if (Adapter != null)
			Adapter.notifyDataSetChanged();
	}

	public KJHData get(int pos) {
		// A position at or past the size returns null instead of throwing; a negative position
		// still throws.
		return m_ArrayData.size() > pos ? m_ArrayData.get(pos) : null;
	}

	/**
	 * Runs on the thread that built this service. A page's items arrive in obj (null on failure)
	 * and its number in arg1; page 1 replaces the list, later pages are appended.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == XML_PARSE_DOWNLOAD) {
				if (msg.obj != null) {
					// Page 1 clears the list first, so a refresh replaces the stale cached rows.
					if (msg.arg1 == 1)
						m_ArrayData.clear();
					m_ArrayData.addAll((ArrayList<KJHData>) msg.obj);
					// For example, once page 3 arrives KIndex becomes 4. onScroll stops showing
					// the load view when KIndex passes PageCount.
					KIndex = msg.arg1 + 1;
					Adapter.notifyDataSetChanged();
				} else {
					// On failure KIndex stays the same, so the next idle scroll asks for the same
					// page again.
					Toast.makeText(m_context, "下载失败，请稍候在试！", Toast.LENGTH_SHORT).show();
				}
				// The load view is hidden on both paths, so onScroll can show it again for the
				// next page or for a retry.
				m_LoadView.setVisibility(View.GONE);
				// Cleared only once KIndex has moved on, so the next fetch asks for the next page.
				synchronized (m_downThread.lock) {
					m_downThread.isThread = false;
				}
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// As in StoreItemService, reaching the last row only shows the load view; the download
		// starts once scrolling stops.
		if (totalItemCount != 0 && firstVisibleItem + visibleItemCount == totalItemCount
				&& m_LoadView.getVisibility() != View.VISIBLE && KIndex <= PageCount
				&& KCommand.isNetConnectNoMsg(m_context))
			m_LoadView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A visible load view is the sign that the end was reached. Start ignores the call while a
		// fetch is still running.
		if (scrollState == SCROLL_STATE_IDLE && m_LoadView.getVisibility() == View.VISIBLE)
			m_downThread.Start(KIndex);
	}

	class ThreadDownLoad implements Runnable {
		private Object lock = new Object();
		private boolean isThread;
		private int Index = 0;

		public void Start(int index) {
			// The check and the set are done under the lock, so two calls cannot both start a
			// thread. The flag stays true until myHandler clears it.
			synchronized (lock) {
				if (isThread)
					return;
				isThread = true;
			}
			// The page is copied here because run reads it later, when KIndex may already have
			// moved.
			Index = index;
			m_LoadView.setVisibility(View.VISIBLE);
			Thread thread = new Thread(this);
			// MIN_PRIORITY keeps the fetch from competing with the UI thread.
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}

		@Override
		public void run() {
			KItemParser hip = new KItemParser();
			// The page rides in arg1, and obj stays null unless items arrive. So every exit,
			// including no network or an exception, still reaches myHandler and frees the flag.
			Message msg = myHandler.obtainMessage(XML_PARSE_DOWNLOAD, Index, 0);
			if (KCommand.isNetConnectNoMsg(m_context)) {
				// With group 7, at most 10 pages and page 2 this sends value=2|7|10|2.
				String param = "code=1&uid=0&key=" + KeyDefine.ItemData + "&value=" + type + "|" + groupid + "|"
						+ PageCount + "|" + Index;
				try {
					ArrayList<KJHData> ItemBean = hip.parseJokeByStream(m_context,
							KHttpPost.doPost(NetConst.WebSide(), param));
					// An empty page counts as a failure: obj stays null and the toast is shown.
					if (ItemBean != null && ItemBean.size() > 0) {
						if (Index == 1) {
							// Only page 1 is cached, written from hip.GetBuffer() so that
							// RankingInitData can parse it again. RankingDay is stamped at the
							// same time.
							SDFile.WriteRAMFile(m_context, hip.GetBuffer(), FileName);
							SaveData.writePreferencesInt(m_context, "RankingDay",
									Calendar.getInstance().get(Calendar.DATE));
						}
						msg.obj = ItemBean;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			myHandler.sendMessage(msg);
		}
	}
}
