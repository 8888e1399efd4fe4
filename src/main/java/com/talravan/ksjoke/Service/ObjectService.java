/*
 * Keeps one growing list of parsed items fetched page by page from NetConst.WebSide() + name +
 * index + ".xml". Page 1 is cached in an internal file and fetched again when the day of month
 * changes. InitData fills the list from the cache and may start a page-1 download. Scrolling to
 * the bottom shows the load view, and when scrolling settles to idle with that view visible, the
 * next page starts downloading. ThreadDownLoad parses on a background thread and reports through
 * myHandler, which advances KIndex, hides the load view and clears the busy flag.
 */
package com.talravan.ksjoke.Service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.talravan.ksjoke.Interface.ObjectParser;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.NetConst;

import java.util.ArrayList;
import java.util.Calendar;

public class ObjectService implements AbsListView.OnScrollListener
{
	public static final int XML_PARSE_DOWNLOAD = 0x153;
	private Activity m_context;
	/**
	 * Total pages reported by the parser. No further fetch is prepared once KIndex exceeds it.
	 */
	private int PageCount = 1;
	/**
	 * Next page to request. It is 2 after a cached page 1 is loaded and 1 when page 1 must be
	 * fetched again, and it rises only after a successful download.
	 */
	private int KIndex = 2;
	private View m_LoadView;
	private ArrayList<Object> m_ArrayData = new ArrayList<Object>();
	private ThreadDownLoad m_downThread = new ThreadDownLoad();
	private String url;
	private String szFileName = "";
	private String FileDay = "_listDay";
	private String FileData = "_listData";
	private ObjectParser hip = null;
	public ObjectService(Activity context,View LoadView)
	{
		m_context = context;
		m_LoadView = LoadView;
	}
	
	/**
	 * Only parser kinds 1 and 2 load anything; any other value returns null. The returned list is
	 * the same object the download thread later fills, so callers see new pages appear in it.
	 */
	public ArrayList<Object> InitData(String szFileName,String FileDay, String FileData, int Parser)
	{
		this.szFileName = szFileName;
		this.FileDay = szFileName + FileDay;
		this.FileData = szFileName + FileData;
		
		ArrayList<Object> result = null;
		switch (Parser)
		{
		case 1:
		case 2:
		{
			PageCount = 1;
			String Buffer = null;
			try
			{
				Buffer = SDFile.ReadRAMFile(m_context,this.FileData);
			} catch (Exception e)
			{
			    e.printStackTrace();
			}
			this.m_ArrayData.clear();
			if (Buffer != null)
			{
				this.m_ArrayData = hip.parseJokeByData(m_context, Buffer);
				PageCount = hip.GetPageCount();
				KIndex = 2;
				int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				int oldDay = SaveData.readPreferencesInt(m_context,this.FileDay);
				// cached list is refreshed once a day
				if ( day != oldDay )
				{
					KIndex = 1;
					m_downThread.Start(KIndex);
				}
			} else
			{
				KIndex = 1;
				m_downThread.Start(KIndex);
			}
			result = this.m_ArrayData;
			break;
		}
		default:
			result = null;
			break;
		}
		return result;
	}
	public Object get(int pos)
	{
		return (pos >= 0 && pos < m_ArrayData.size())?m_ArrayData.get(pos):null;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount)
	{
		if (totalItemCount != 0)
		{
			// Acts only when the last row is on screen. Showing the load view here only marks that
			// a page is wanted; the fetch starts at the next idle scroll state.
			if (firstVisibleItem + visibleItemCount == totalItemCount )
			{
				{
					if ( m_LoadView.getVisibility() != View.VISIBLE &&KIndex <= PageCount)
					{
						if (KCommand.isNetConnectNoMsg(m_context))
						{
							m_LoadView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if ( scrollState == SCROLL_STATE_IDLE && m_LoadView.getVisibility() == View.VISIBLE)
		{
			m_downThread.Start(KIndex);
		}
		
	}
	class ThreadDownLoad implements Runnable
	{
		private Object lock = new Object();
		private boolean isThread;
		private int Index = 0;
		/**
		 * The isThread check under lock stops a second download from starting until myHandler
		 * clears the flag. The URL that run reads is built after that check.
		 */
		public void Start(int index)
		{
			Index = index;

			synchronized (lock) {
				if ( isThread ) 
					return;
				isThread = true;
			}
			
			m_LoadView.setVisibility(View.VISIBLE);
			url = NetConst.WebSide() + szFileName;
			url += Index + ".xml";
			Thread thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}

		@Override
		public void run()
		{
			Message msg = new Message();
			if (KCommand.isNetConnectNoMsg(m_context))
			{
				ArrayList<Object> ItemBean = hip.parseJokeByUrl(m_context,url);
				if (hip.GetPageCount() > 0)
				{
					PageCount = hip.GetPageCount();
				}
				if (ItemBean != null)
				{
					// Page 1 replaces the list and rewrites both the cache file and the stored
					// day; later pages are appended.
					if (Index == 1)
					{
						SDFile.WriteRAMFile(m_context, hip.GetBuffer(),FileData);
						m_ArrayData.clear();
						m_ArrayData.addAll(ItemBean);
						int day = Calendar.getInstance().get(
								Calendar.DAY_OF_MONTH);
						SaveData.writePreferencesInt(m_context, FileDay, day);
					} else
					{
						m_ArrayData.addAll(ItemBean);
					}
					msg.arg1 = 1;
				} else
					msg.arg1 = 0;
				// arg1 is 1 for success, 0 for a failed parse, 2 for no network.
				msg.what = XML_PARSE_DOWNLOAD;
				myHandler.sendMessage(msg);
			}else
			{
				msg.arg1 = 2;
				msg.what = XML_PARSE_DOWNLOAD;
				myHandler.sendMessage(msg);
			}
		}
	}
	
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case XML_PARSE_DOWNLOAD:
				if (msg.arg1 == 1)
				{
					// Only a success moves KIndex on, so a failed page is requested again on the
					// next attempt.
					KIndex++;
				} else if (msg.arg1 == 2)
				{
					String message = "无可用网络，请稍候在试！";
					Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
				} else
				{
					String message = "下载失败，请稍候在试！";
					Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
				}
				m_LoadView.setVisibility(View.GONE);
				// Cleared only once KIndex has moved on, so the next fetch asks for the next page.
				synchronized (m_downThread.lock) {
					m_downThread.isThread = false;
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
}
