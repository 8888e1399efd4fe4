/*
 * Keeps the in-memory list of groups the user follows, backs it with an RSS-style XML file in
 * app-private storage, and feeds it to a list view. ReadRAMFile loads the file into ItemList and
 * wraps that same list in a KJGAdapter; Add and the background refresh change the list, and
 * SaveRamdFile writes it back. onItemClick opens a screen chosen by the group's type and clears
 * its unread flag. UpdateGroupPage starts HttpGroupThread, which merges server page counts into
 * the list, saves, and notifies the adapter through a Handler. SetContext must be called first,
 * since reading, writing, clicks and refreshes all use m_context.
 */
package com.talravan.ksjoke.file;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talravan.ksjoke.Adapter.KJGAdapter;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.UI.KBookContent;
import com.talravan.ksjoke.UI.KListItem;
import com.talravan.ksjoke.UI.KWebContent;
import com.talravan.ksjoke.bean.MyGroupBean;
import com.talravan.ksjoke.bean.StoreItemBean;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.net.KMyGroupParser;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.NetConst;
import com.talravan.ksjoke.util.KeyDefine;
import com.talravan.ksjoke.util.DataType;
import com.mobclick.android.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.xml.sax.helpers.DefaultHandler;

public class KGroupManage extends DefaultHandler implements AdapterView.OnItemClickListener {
	private KJGAdapter m_KJGroupAdapter;
	/**
	 * One worker object is reused by every refresh; its lock flag keeps a second run from starting
	 * while one is in progress.
	 */
	private HttpGroupThread m_httpGroup = new HttpGroupThread();
	/**
	 * The adapter built in ReadRAMFile holds this same instance, and ReadRAMFile refills it in
	 * place, so changes made here appear after notifyDataSetChanged.
	 */
	private ArrayList<MyGroupBean> ItemList = new ArrayList<MyGroupBean>();
	private KMyGroupParser MyGroupParser = new KMyGroupParser();
	private Context m_context = null;
	private String buffer;
	/**
	 * Created eagerly and the constructor is private, so GetHandler is the only way in and every
	 * caller shares one list, context and worker.
	 */
	private static final KGroupManage m_KGroupManage = new KGroupManage();
	private String errorMsg = "";
	private int UpdateThreadLive = 0;

	public KJGAdapter getAdapter(){
		return m_KJGroupAdapter;
	}
	private KGroupManage() {
	}

	public static KGroupManage GetHandler() {
		return m_KGroupManage;
	}

	public String GetBuffer() {
		return buffer;
	}

	public String GetLastError() {
		return errorMsg;
	}

	public ArrayList<MyGroupBean> Get() {
		return ItemList;
	}

	public void SetContext(Context context) {
		this.m_context = context;
	}

	/**
	 * Returns 2 without changing anything when a group with the same id is already listed, 1 after
	 * appending a copy marked unread, and -1 if copying throws. It does not write the file;
	 * SaveRamdFile must be called to keep the addition.
	 */
	public int Add(final StoreItemBean groupBean) {
		int result = -1;
		try {
			int index = 0;
			final int length = ItemList.size();
			for (index = 0; index < length; index++)
				if (ItemList.get(index).getID() == groupBean.getID())
					return 2;

			MyGroupBean m_rb = new MyGroupBean();
			m_rb.setID(groupBean.getID());
			m_rb.setTitle(groupBean.getTitle());
			m_rb.setDesc(groupBean.getDesc());
			m_rb.setCount(groupBean.getCount());
			m_rb.setPageCount(groupBean.getPageCount());
			m_rb.setPubDate(groupBean.getPubDate());
			m_rb.setType(groupBean.getType());
			m_rb.setLogoUrl(groupBean.getLogoUrl());
			m_rb.setOrder(groupBean.getOrder());
			m_rb.setUnread(1);
			ItemList.add(m_rb);
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only groups already in the list are touched: returns 1 when the id is found, 0 when it is
	 * not, -1 on an exception. Example: stored pageCount 5 and server 6 sets 6 and marks the group
	 * unread; server 5 leaves it as is but still returns 1.
	 */
	private int UpdatePageCount(final int id, final int pageCount) {
		int result = 0;
		try {
			int index = 0;
			final int length = ItemList.size();
			for (index = 0; index < length; index++) {
				final MyGroupBean bean = ItemList.get(index);
				if (bean.getID() == id) {
					if (pageCount != bean.getPageCount()) {
						bean.setPageCount(pageCount);
						bean.setUnread(1);
					}
					result = 1;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	public boolean SaveRamdFile() {
		return this.WriteRAMFile(this.ItemList);
	}

	/**
	 * Writes every group as an item with id, title, desc, logourl, count, order, type, unread and
	 * pcount, which are the fields Add copies; an empty list gives a channel holding only its
	 * title. The result replaces the private file named by R.string.MyFileName.
	 */
	public boolean WriteRAMFile(final ArrayList<MyGroupBean> arrayList) {
		StringBuilder szBuffer = new StringBuilder();
		szBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		szBuffer.append("<rss version=\"2.0\">");
		szBuffer.append("<channel>");
		szBuffer.append("<title>KM530</title>");

		int index = 0;
		final int length = arrayList.size();
		for (index = 0; index < length; index++) {
			final MyGroupBean temp = arrayList.get(index);
			szBuffer.append("<item><id>");
			szBuffer.append(temp.getID());
			szBuffer.append("</id><title>");
			// Text is escaped, so a title such as "A&B" keeps the file readable.
			szBuffer.append(TextUtils.htmlEncode(temp.getTitle()));
			szBuffer.append("</title><desc>");
			szBuffer.append(TextUtils.htmlEncode(temp.getDesc()));
			szBuffer.append("</desc>");
			szBuffer.append("<logourl>" + TextUtils.htmlEncode(temp.getLogoUrl()) + "</logourl>");
			szBuffer.append("<count>" + temp.getCount() + "</count>");
			szBuffer.append("<order>" + temp.getOrder() + "</order>");
			szBuffer.append("<type>" + temp.getType() + "</type>");
			szBuffer.append("<unread>" + temp.getUnread() + "</unread>");
			szBuffer.append("<pcount>");
			szBuffer.append(temp.getPageCount());
			szBuffer.append("</pcount></item>");
		}
		szBuffer.append("</channel></rss>");

		final String m_File = m_context.getString(R.string.MyFileName);
		return SDFile.WriteRAMFile(m_context, szBuffer.toString(), m_File,
				Context.MODE_PRIVATE);
	}

	/**
	 * When the file is absent, T.ResourceAssetsFile is called before reading. A null read keeps
	 * the previous list; a parse that throws after the clear leaves the list empty. A new adapter
	 * is built on every call, even after a failure, and getAdapter returns that new one.
	 */
	public KJGAdapter ReadRAMFile() {
		try {
			final String m_File = m_context.getString(R.string.MyFileName);
			if (SDFile.CheckRAMFile(m_context, m_File) == false) {
				com.talravan.ksjoke.util.T.ResourceAssetsFile(m_context, m_File);
			}
			String Data = SDFile.ReadRAMFile(m_context, m_File,
					Context.MODE_PRIVATE);
			if (Data != null) {
				ItemList.clear();
				ItemList.addAll(MyGroupParser.parseJokeStringByData(Data));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		m_KJGroupAdapter = new KJGAdapter(m_context, ItemList);
		return m_KJGroupAdapter;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			int position, final long id) {
		// position indexes ItemList directly, so the adapter must show groups in list order.
		final MyGroupBean temp = ItemList.get(position);
		// Type 1 opens KListItem, 2 opens KBookContent and 3 opens KWebContent; only types 1 and 3
		// pass RankVisible.
		if (temp.getType() == 1) {
			Intent intent = new Intent();
			intent.setClass(m_context, KListItem.class);
			intent.putExtra("id", temp.getID());
			intent.putExtra("title", temp.getTitle());
			intent.putExtra("desc", temp.getDesc());
			intent.putExtra("order", temp.getOrder());
			intent.putExtra("count", temp.getCount());
			intent.putExtra("pagecount", temp.getPageCount());
			intent.putExtra("logourl", temp.getLogoUrl());
			intent.putExtra("RankVisible", 1);

            MobclickAgent.onEvent(m_context, "GroupItem",String.valueOf(temp.getID()));

			m_context.startActivity(intent);
			// The unread flag is cleared and the file rewritten only when the flag was set, so
			// tapping an already-read group causes no file write.
			if (temp.getUnread() == 1) {
				temp.setUnread(0);
				this.SaveRamdFile();
			}

		} else if (temp.getType() == 2) {
			Intent intent = new Intent();
			intent.setClass(m_context, KBookContent.class);
			intent.putExtra("id", temp.getID());
			intent.putExtra("title", temp.getTitle());
			intent.putExtra("desc", temp.getDesc());
			intent.putExtra("order", temp.getOrder());
			intent.putExtra("count", temp.getCount());
			intent.putExtra("pagecount", temp.getPageCount());
			intent.putExtra("logourl", temp.getLogoUrl());
            MobclickAgent.onEvent(m_context, "GroupItem",String.valueOf(temp.getID()));

			m_context.startActivity(intent);
			if (temp.getUnread() == 1) {
				temp.setUnread(0);
				SaveRamdFile();
			}
		} else if (temp.getType() == 3) {
			Intent intent = new Intent();
			intent.setClass(m_context, KWebContent.class);
			// For web groups the desc field is used as the address, and it is also sent again as
			// desc.
			intent.putExtra("websiteurl", temp.getDesc());
			intent.putExtra("id", temp.getID());
			intent.putExtra("title", temp.getTitle());
			intent.putExtra("desc", temp.getDesc());
			intent.putExtra("order", temp.getOrder());
			intent.putExtra("count", temp.getCount());
			intent.putExtra("pagecount", temp.getPageCount());
			intent.putExtra("logourl", temp.getLogoUrl());
			intent.putExtra("RankVisible", 1);
            MobclickAgent.onEvent(m_context, "GroupItem",String.valueOf(temp.getID()));

			m_context.startActivity(intent);
			if (temp.getUnread() == 1) {
				temp.setUnread(0);
				SaveRamdFile();
			}
		} else {

			// Reached for any type other than 1, 2 or 3: nothing opens, and the unread flag and
			// file stay unchanged.
			String message = "\u65e0\u6cd5\u9605\u5f53\u524d\u680f\u76ee,\u8bf7\u5347\u7ea7\u7248\u672c\uff01";
			Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Does nothing until ReadRAMFile has built an adapter.
	 */
	public void notifyDataSetChanged() {
		if (m_KJGroupAdapter != null)
			m_KJGroupAdapter.notifyDataSetChanged();
	}

	/**
	 * UpdateThreadLive is 1 while a download runs and back to 0 once it ends. The check compares
	 * only day of month: a run on 5 March and a call on 5 April match and skip unless ReLoad is set.
	 */
	public void UpdateGroupPage(boolean ReLoad) {
		if (this.UpdateThreadLive == 0) {
			// Without a connection it returns quietly and the stored day is left unchanged.
			if (KCommand.isNetConnectNoMsg(m_context)) {

				int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				int oldday = SaveData.readPreferencesInt(m_context,
						"MyGroupListDay");
				if (day != oldday || ReLoad) {
					// The lock is set here, before the thread starts, so a second call arriving
					// before run begins cannot start another thread.
					if (!m_httpGroup.isLock()) {
						m_httpGroup.setLock(true);
						m_httpGroup.SetContext(m_context);
						final Thread thread = new Thread(m_httpGroup);
						thread.setPriority(Thread.MIN_PRIORITY);
						thread.start();
					}
				}
			}
		}
	}

	/**
	 * Only Run and finish are set by the worker.
	 */
	public enum NetStatus {
		NotStart, Run, finish, close
	}

	public class HttpGroupThread implements Runnable {
		private NetStatus live;
		private boolean isLock = false;
		public String url;
		private Context m_cx;
		/**
		 * The no-argument Handler binds to the looper of the thread that first built the
		 * singleton, so handleMessage runs there rather than on the download thread. It uses
		 * m_KJGroupAdapter without a null check, so ReadRAMFile must have run first.
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				m_KJGroupAdapter.notifyDataSetChanged();
			}
		};
		/**
		 * Guards isLock and live in the accessors; run writes isLock directly.
		 */
		private Object lockObject = new Object();

		public HttpGroupThread() {
		}

		/**
		 * The stored context is the one run uses to save the day preference.
		 */
		public void SetContext(Context context) {
			this.m_cx = context;

			this.url = com.talravan.ksjoke.util.NetConst.WebSide();
		}

		public boolean isLock() {
			synchronized (lockObject) {
				return this.isLock;
			}
		}

		public void setLock(boolean isLock) {
			synchronized (lockObject) {
				this.isLock = isLock;
			}
		}

		public NetStatus getLive() {
			synchronized (lockObject) {
				return live;
			}
		}

		public void setLive(NetStatus live) {
			synchronized (lockObject) {
				this.live = live;
			}
		}

		/**
		 * Server groups whose id is not already in the list are ignored, because UpdatePageCount
		 * returns 0 for them. The list is saved and the adapter notified only when at least one
		 * group comes back. Every exception is caught here and true is returned, so run stamps
		 * today's day even after a failed download.
		 */
		private boolean DownLoadGroup() throws IOException {

			KMyGroupParser MyGroupParser = new KMyGroupParser();
			ArrayList<MyGroupBean> TypeBean = new ArrayList<MyGroupBean>();

			// Goes back to 0 after the attempt whether or not the download succeeded.
			UpdateThreadLive = 1;
			try {
				// The value field ends with a "|" after the group code.
				String param = "code=1&uid=0&key=" + KeyDefine.ItemData + "&value="
						+ DataType.GroupCode + "|";
				InputStream is = KHttpPost.doPost(
						com.talravan.ksjoke.util.NetConst.WebSide(), param);

				TypeBean = MyGroupParser.parseRssByUrl(is);

				if (TypeBean != null && TypeBean.size() > 0) {
					for (int index = 0; index < TypeBean.size(); index++) {
						MyGroupBean source = TypeBean.get(index);
						UpdatePageCount(source.getID(),
								source.getPageCount());
					}

					SaveRamdFile();

					// The message carries no data; it only triggers notifyDataSetChanged on the
					// handler's thread.
					handler.sendMessage(handler.obtainMessage(0, null));
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			UpdateThreadLive = 0;
			return true;
		}

		public void run() {
			// isLock is already true from UpdateGroupPage; here it is written without lockObject.
			this.isLock = true;
			this.setLive(NetStatus.Run);
			try {

				this.DownLoadGroup();

				final Calendar cal = Calendar.getInstance();
				int day = cal.get(Calendar.DAY_OF_MONTH);
				SaveData.writePreferencesInt(m_cx,
						"MyGroupListDay", day);

			} catch (Exception e) {
				e.printStackTrace();
			}
			this.setLive(NetStatus.finish);
			// Cleared last, after live is set to finish, so the next UpdateGroupPage can start a
			// new run.
			this.isLock = false;
		}
	}
}
