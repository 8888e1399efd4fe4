/*
 * Shows store items of one group page by page, acting as the list view's scroll listener.
 * StoreInitData derives per-group cache names, loads the cached first page and fetches page 1 when
 * there is no cache or it was saved on another day. Reaching the bottom with pages left shows the
 * load view, and when scrolling stops with it shown the current ThreadDownLoad fetches page KIndex
 * in the background. myHandler takes each result, drops ones from a replaced download, updates
 * PageCount and the list, moves KIndex on and frees the download.
 */
package com.talravan.ksjoke.Service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.talravan.ksjoke.Adapter.KStoreItemAdapter;
import com.talravan.ksjoke.bean.StoreItemBean;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.net.StoreItemParser;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.NetConst;
import com.talravan.ksjoke.util.P;
import com.talravan.ksjoke.util.KeyDefine;
import com.talravan.ksjoke.util.DataType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class StoreItemService implements AbsListView.OnScrollListener {
	public static final int XML_PARSE_DOWNLOAD = 339;
	private String url;
	/**
	 * Total number of pages; stays 1 until the cache or a response reports a count.
	 */
	private int PageCount = 1;
	/**
	 * Next page to fetch: 2 after the cache supplied page 1, 1 when page 1 must be fetched again,
	 * and one more after each successful download.
	 */
	private int KIndex = 2;
	private ArrayAdapter Adapter;
	private Activity m_context;
	private View m_LoadView;
	private ArrayList<StoreItemBean> m_ArrayData = new ArrayList<StoreItemBean>();
	private ThreadDownLoad m_downThread = new ThreadDownLoad();
	private int groupid = 0;
	private String FileDay = "st";
	private String FileName = "sd";

	public StoreItemService(Activity context, View LoadView) {
		m_context = context;
		m_LoadView = LoadView;
	}

	public ArrayAdapter StoreInitData(int groupid) {
		this.groupid = groupid;
		// For example group 7 uses the preference key "7StoeDay" and the cache file "7StoreData".
		FileDay = groupid + "StoeDay";
		FileName = groupid + "StoreData";
		// A new group gets its own download, so one still running for the previous group neither
		// holds back nor fills this group's list and files.
		m_downThread = new ThreadDownLoad();
		m_LoadView.setVisibility(View.GONE);
		StoreItemParser hip = new StoreItemParser();
		PageCount = 1;
		String Buffer = null;
		try {
			Buffer = SDFile.ReadRAMFile(m_context, FileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		m_ArrayData.clear();
		if (Buffer != null) {
			// The parser returns a new list, so the clear above only matters when there is no
			// cache; the adapter below is built on whichever list this leaves.
			m_ArrayData = hip.parseJokeByData(m_context, Buffer);
			PageCount = hip.GetPageCount();
			KIndex = 2;
			Calendar c = Calendar.getInstance();
			// Calendar.DATE is the day of the month, so a cache written on the 3rd of one month
			// still counts as current on the 3rd of the next.
			int day = c.get(Calendar.DATE);
			int oldDay = SaveData.readPreferencesInt(m_context, FileDay);
			if (day != oldDay) {
				KIndex = 1;
				// Fetching page 1 over a cached list works because a successful page 1 sets arg2
				// to 1 and myHandler clears the cached rows before adding the new ones.
				m_downThread.Start(KIndex);
			}
		} else {
			KIndex = 1;
			m_downThread.Start(KIndex);
		}
		Adapter = new KStoreItemAdapter(m_context.getBaseContext(), m_ArrayData);
		return Adapter;
	}

	public void notifyDataSetChanged() {
		if (Adapter != null)
			Adapter.notifyDataSetChanged();
	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case XML_PARSE_DOWNLOAD:
				// A download of a group no longer shown is dropped.
				ThreadDownLoad down = (ThreadDownLoad) msg.obj;
				if (down != m_downThread)
					break;
				if (down.pages > 0)
					PageCount = down.pages;
				if (msg.arg1 == 1) {
					// The list changes here, on the thread that shows it, and is told so.
					if (msg.arg2 == 1)
						m_ArrayData.clear();
					m_ArrayData.addAll(down.items);
					Adapter.notifyDataSetChanged();
					// Only a success moves KIndex, so after a failure the next idle scroll asks
					// for the same page again.
					KIndex += 1;
				} else if (msg.arg1 == 2) {
					// arg1 2 means run() found no network before sending anything.
					String message = "无可用网络，请稍候在试！";
					Toast.makeText(m_context, message, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Reached for arg1 0 (empty response) and 3 (exception).
					String message = "下载失败，请稍候在试！";
					Toast.makeText(m_context, message, Toast.LENGTH_SHORT)
							.show();
				}
				m_LoadView.setVisibility(View.GONE);
				// Cleared only once KIndex has moved on, so the next fetch asks for the next page.
				synchronized (m_downThread.lock) {
					m_downThread.isThread = false;
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	public StoreItemBean get(int pos) {
		// Positions at or past the end give null instead of throwing.
		return m_ArrayData.size() > pos ? m_ArrayData.get(pos) : null;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// An empty list never triggers paging here; the first fetch comes from StoreInitData.
		if (totalItemCount == 0) {
			return;
		}
		// For example first 10, visible 5 and total 15 gives 15, so the last row is on screen.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			if (m_LoadView.getVisibility() != View.VISIBLE) {
				// With KIndex 3 and PageCount 2 every page is loaded and the load view stays
				// hidden.
				if (KIndex <= PageCount) {
					if (KCommand.isNetConnectNoMsg(m_context))
						m_LoadView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			if (m_LoadView.getVisibility() == View.VISIBLE) {
				// The download starts only once scrolling stops, so a fling past the bottom causes
				// one fetch, not one per scroll event.
				m_downThread.Start(KIndex);
			}
		}
	}

	class ThreadDownLoad implements Runnable {
		private Object lock = new Object();
		private boolean isThread;
		private int Index = 0;
		// The group and cache files this download is for, fixed when it is made, and what it got.
		private int group = groupid;
		private String file = FileName, fileDay = FileDay;
		private ArrayList<StoreItemBean> items;
		private int pages;

		public void Start(int index) {
			synchronized (lock) {
				if (isThread)
					return;
				isThread = true;
			}
			// Set only once this call starts the download, so a refused call leaves the running
			// one's page as it is.
			Index = index;
			m_LoadView.setVisibility(View.VISIBLE);
			P.v("net", "url=" + url);
			Thread thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}

		@Override
		public void run() {
			final StoreItemParser hip = new StoreItemParser();
			Message msg = new Message();
			// myHandler compares this object with m_downThread to drop results of a replaced
			// download.
			msg.obj = this;
			if (KCommand.isNetConnectNoMsg(m_context)) {
				// Type, group and page are joined with "|", so group 7, page 3 ends in "|7|3".
				String param = "code=1&uid=0&key=" + KeyDefine.ItemData + "&value=" + DataType.StoreItem + "|"
						+ group + "|" + Index;
				try {
					InputStream is = KHttpPost.doPost(NetConst.WebSide(),
							param);
					ArrayList<StoreItemBean> ItemBean = hip.parseRssByStream(
							m_context, is);
					// PageCount is kept unless the response reports a positive count (in myHandler).
					pages = hip.GetPageCount();
					if (ItemBean != null && ItemBean.size() > 0) {
						// Only page 1 is cached, together with today's day of month, which is what
						// StoreInitData reads back.
						if (Index == 1) {
							SDFile.WriteRAMFile(m_context, hip.GetBuffer(),
									file);
							Calendar c = Calendar.getInstance();
							int day = c.get(Calendar.DATE);
							SaveData.writePreferencesInt(m_context, fileDay,
									day);
						}
						items = ItemBean;
						// Carries the page number; myHandler clears the list only when it is 1.
						msg.arg2 = Index;
						msg.arg1 = 1;
					} else
						msg.arg1 = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.arg1 = 3;
				}
				msg.what = XML_PARSE_DOWNLOAD;
				myHandler.sendMessage(msg);
			} else {
				msg.arg1 = 2;
				msg.what = XML_PARSE_DOWNLOAD;
				myHandler.sendMessage(msg);
			}
		}
	}
}
