/*
 * Feeds a scrolling book list page by page: InitData supplies page 1, and later pages load once
 * the user reaches the bottom and scrolling stops. Page n is cached on the SD card under "BL", the
 * group id and n. A cached page is read directly; otherwise ThreadDownLoad fetches it on one
 * background thread and posts it to myHandler, which appends it and advances KIndex. The load
 * view's visibility is the shared signal: onScroll sets it to request a page, onScrollStateChanged
 * acts on it, and myHandler clears it.
 */
package com.talravan.ksjoke.Service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.bean.KBookListBean;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.net.KBookListParser;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.NetConst;
import com.talravan.ksjoke.util.KeyDefine;

import java.io.InputStream;
import java.util.ArrayList;

public class KBookListService implements AbsListView.OnScrollListener {
	public static final int XML_PARSE_DOWNLOAD = 0X153;

	private String url;
	private String param;
	private int tag;
	private String FileData;
	private String FileDay;
	private KBookListParser hip;

	private Activity m_context;
	private View m_LoadView;
	private INotifyDataSetChanged m_INotifyDataSetChanged;
	/**
	 * Total pages reported by the parser; KIndex is the next 1-based page to load.
	 */
	private int PageCount = 1;
	private int KIndex = 2;

	private ArrayList<KBookListBean> m_ArrayData;
	private ThreadDownLoad m_downThread;

	public KBookListService(Activity context, View LoadView) {
		FileDay = "Day";
		hip = new KBookListParser();
		m_ArrayData = new ArrayList<KBookListBean>();
		m_downThread = new ThreadDownLoad();
		m_context = context;
		m_LoadView = LoadView;
	}

	/**
	 * Callers should keep the returned list, because a cached page 1 replaces m_ArrayData with the
	 * parser's list. No change notification is sent on that path.
	 */
	public ArrayList<KBookListBean> InitData(int type, int groupid, int tag, INotifyDataSetChanged m_INotifyDataSetChanged) {
		this.m_INotifyDataSetChanged = m_INotifyDataSetChanged;
		param = "?code=1&uid=0&key=" + KeyDefine.ItemData + "&value=" + type + "|" + groupid + "|";
		this.tag = tag;

		FileDay = "BL" + groupid + FileDay;
		FileData = "BL" + groupid;

		KIndex = 1;
		PageCount = 1;
		String Buffer = null;
		try {
			Buffer = SDFile.ReadSDFile(FileData + KIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		m_ArrayData.clear();
		if (Buffer != null) {
			m_ArrayData = hip.parseJokeByData(m_context, Buffer);
			PageCount = hip.GetPageCount();
			KIndex = 2;
		} else {
			KIndex = 1;
			// The downloaded page arrives with arg2 1, so myHandler clears the list before adding
			// it.
			m_downThread.Start(KIndex);
		}
		return m_ArrayData;
	}

	public void NotifyDataSetChanged() {
		if (m_INotifyDataSetChanged != null)
			m_INotifyDataSetChanged.NotifyDataSetChanged(0, null);
	}

	public KBookListBean get(int pos) {
		if (m_ArrayData.size() > pos)
			return m_ArrayData.get(pos);
		else
			return null;
	}

	/**
	 * Returns false when no cache file exists, so the caller downloads instead. On success it
	 * posts a message without items, so myHandler only notifies and increments KIndex.
	 */
	public boolean ReadFile(int index) {
		String Buffer = null;
		boolean result = true;
		try {
			Buffer = SDFile.ReadSDFile(FileData + index);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (index == 1)
			m_ArrayData.clear();
		if (Buffer != null) {
			ArrayList<KBookListBean> ItemBean = hip.parseJokeByData(m_context, Buffer);
			m_ArrayData.addAll(ItemBean);
			PageCount = hip.GetPageCount();
			Message msg = new Message();
			msg.what = XML_PARSE_DOWNLOAD;
			msg.arg1 = 1;
			myHandler.sendMessage(msg);
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible, for example first 5, visible 5, total 10; an empty
		// list never triggers.
		if (totalItemCount != 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {
			if (m_LoadView.getVisibility() != View.VISIBLE) {
				// Stops once every page is loaded; with PageCount 3 and KIndex 4 nothing is
				// requested.
				if (KIndex <= PageCount) {
                    if (KCommand.isNetConnectNoMsg(m_context)) {
                        m_LoadView.setVisibility(View.VISIBLE);
                    }
                }
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading waits until scrolling stops, acting only on a request that onScroll made.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (m_LoadView.getVisibility() == View.VISIBLE) {
                if (ReadFile(KIndex)) {
                    m_LoadView.setVisibility(View.GONE);
                } else {
                    m_downThread.Start(KIndex);
                }
            }
		}
	}

	/**
	 * Runs one fetch at a time, guarded by its own lock and isThread flag.
	 */
	class ThreadDownLoad implements Runnable {
		private int Index = 0;
		private boolean isThread;
		private Object lock = new Object();

		public void Start(int index) {
			this.Index = index;
			synchronized (lock) {
				if (isThread) {
					return;
				}
				isThread = true;
			}
			// Shown here as well because InitData calls Start without onScroll having set it.
			m_LoadView.setVisibility(View.VISIBLE);
			url = NetConst.WebSide() + param + this.Index;
			Thread thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}

		@Override
		public void run() {
			InputStream is = null;
			ArrayList<KBookListBean> ItemBean = null;
			Message msg = new Message();
			if (KCommand.isNetConnectNoMsg(m_context)) {
				try {
					is = KHttpPost.doPost(NetConst.WebSide(), param + Index + "|");
					ItemBean = hip.parseJokeByStream(is);
					// A response without a page count keeps the previous PageCount.
					if (hip.GetPageCount() > 0)
						PageCount = hip.GetPageCount();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (ItemBean != null && ItemBean.size() > 0) {
					// The list itself changes in myHandler, on the thread that shows it.
					msg.obj = ItemBean;
					msg.arg2 = Index;

					// With PageCount 3, pages 1 and 2 are always cached; page 3 is cached only
					// when tag is 1, otherwise it is fetched again each time.
					if (Index < PageCount) {
						SDFile.WriteSDFile(hip.GetBuffer(), FileData + Index);
					} else {
						if (tag == 1)
							SDFile.WriteSDFile(hip.GetBuffer(), FileData + Index);
					}
					msg.arg1 = 1;
				} else {
					// arg1 is 1 for items, 0 for a failed or empty download, and 2 for no network.
					msg.arg1 = 0;
				}
				msg.what = XML_PARSE_DOWNLOAD;
				myHandler.sendMessage(msg);
				synchronized (lock) {
					isThread = false;
				}
			} else {
				msg.arg1 = 2;
				msg.what = XML_PARSE_DOWNLOAD;
				myHandler.sendMessage(msg);
				synchronized (lock) {
					isThread = false;
				}
			}
		}

	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			String message = "";
			switch (msg.what) {
			case XML_PARSE_DOWNLOAD:
				if (msg.arg1 == 1) {
					if (msg.obj != null) {
						// Page 1 replaces the list instead of appending to it.
						if (msg.arg2 == 1)
							m_ArrayData.clear();
						m_ArrayData.addAll((ArrayList<KBookListBean>) msg.obj);
					}
					NotifyDataSetChanged();
					KIndex++;
				} else {
					if (msg.arg1 == 2) {
						message = "无可用网络，请稍候在试！";
						Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
					} else {
						message = "下载失败，请稍候在试！";
						Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
					}
				}

				// Hidden in every case so onScroll can request again.
				m_LoadView.setVisibility(View.GONE);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

}
