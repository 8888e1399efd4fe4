/*
 * Loads the list of store groups for an adapter. Init parses a cached copy from the file it is
 * given into m_ArrayData, wraps that list in a KJSGroupAdapter and starts a network refresh. run()
 * does the refresh on a low-priority background thread, and lock with isThread lets only one run
 * at a time. On success it writes the raw response back to the same file and posts the parsed list
 * to myHandler, which refills the list, notifies the adapter, hides the load view and frees the
 * next download. Init must run first, since it sets FileName, m_ArrayData and Adapter.
 */
package com.talravan.ksjoke.Service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.talravan.ksjoke.Adapter.KJSGroupAdapter;
import com.talravan.ksjoke.bean.StoreGroupBean;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.net.KStoreGroupParser;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.NetConst;
import com.talravan.ksjoke.util.KeyDefine;
import com.talravan.ksjoke.util.DataType;

import java.io.InputStream;
import java.util.ArrayList;

public class StoreGroupService implements Runnable {
	public static final int XML_PARSE_DOWNLOAD = 339;
	private ArrayList<StoreGroupBean> m_ArrayData;
	private Object lock = new Object();
	/**
	 * True from the moment Start claims a download until myHandler has handled its result; read
	 * and written only under lock.
	 */
	private boolean isThread;
	private ArrayAdapter Adapter;
	private Activity m_context;
	private View m_LoadView;
	private String url;
	private int KCount = 0;
	private String FileName;

	public int size() {
		return KCount;
	}

	public void notifyDataSetChanged() {
		if (Adapter != null)
			Adapter.notifyDataSetChanged();
	}

	public StoreGroupService(Activity context, View LoadView) {
		m_context = context;
		m_LoadView = LoadView;
	}

	public ArrayAdapter Init(String FileName) {
		this.FileName = FileName;
		KStoreGroupParser hip = new KStoreGroupParser();
		String Buffer = null;
		try {
			// A read failure is treated like a missing cache: Buffer stays null and the empty-list
			// branch runs.
			Buffer = SDFile.ReadRAMFile(m_context, FileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Buffer != null) {
			m_ArrayData = hip.parseJokeByData(m_context, Buffer);
			// The adapter holds this same list object, so later updates must change the list in
			// place rather than assign a new one.
			Adapter = new KJSGroupAdapter(m_context.getBaseContext(),
					m_ArrayData);
		} else {
			m_ArrayData = new ArrayList<StoreGroupBean>();
			if (KCount == -1)
				KCount = 1;
			Adapter = new KJSGroupAdapter(m_context.getBaseContext(),
					m_ArrayData);
			DownLoadData();
		}
		DownLoadData();
		return Adapter;
	}

	private void DownLoadData() {
		// Without a network connection nothing starts and the load view is left as it is.
		if (KCommand.isNetConnect(m_context)) {
			m_LoadView.setVisibility(View.VISIBLE);
			Start();
		}
	}

	public void PreData() {
		DownLoadData();
	}

	public void NextData() {
		DownLoadData();
	}

	public StoreGroupBean get(int pos) {
		return m_ArrayData.get(pos);
	}

	private void Start() {
		synchronized (lock) {
			// A call while a download is running returns at once, so repeated PreData or NextData
			// calls never stack threads.
			if (isThread)
				return;
			isThread = true;
		}

		Thread thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	public void run() {
		final KStoreGroupParser hip = new KStoreGroupParser();
		Message msg = new Message();
		try {
			String param = "?code=" + 1 + "&uid=0&key=" + KeyDefine.ItemData + "&value=" + DataType.StroeGroup;
			InputStream is = KHttpPost.doPost(NetConst.WebSide(), param);
			ArrayList<StoreGroupBean> ItemBean = hip.parseJokeByStream(
					m_context, is);
			if (ItemBean != null && ItemBean.size() > 0) {
				// The list is replaced only when the response has at least one item. An empty or
				// failed response keeps the data already shown. myHandler replaces it, on the
				// thread that shows it.
				msg.obj = ItemBean;
				// The raw response is stored under FileName so the next Init can show it without
				// waiting for the network.
				SDFile.WriteRAMFile(m_context, hip.GetBuffer(), FileName);
				msg.arg1 = 1;
			} else {
				msg.arg1 = 0;
			}
		} catch (Exception e) {
			// Any failure in the post, parse or file write ends with arg1 0, so the list is left
			// untouched even if msg.obj was already set.
			e.printStackTrace();
			msg.arg1 = 0;
		}
		msg.what = XML_PARSE_DOWNLOAD;
		myHandler.sendMessage(msg);
	}

	/**
	 * Created with no Looper argument, so it handles messages on the thread that built this
	 * service, where the list and views belong.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case XML_PARSE_DOWNLOAD:
				if (msg.arg1 == 1) {
					m_ArrayData.clear();
					m_ArrayData.addAll((ArrayList<StoreGroupBean>) msg.obj);
					Adapter.notifyDataSetChanged();
				} else {
					String message = "下载失败，稍候重试！";
					Toast.makeText(m_context, message, Toast.LENGTH_SHORT)
							.show();
				}
				m_LoadView.setVisibility(View.GONE);
				// isThread is cleared only after the result is applied, so a Start made between
				// posting and handling is refused.
				synchronized (lock) {
					isThread = false;
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

}
