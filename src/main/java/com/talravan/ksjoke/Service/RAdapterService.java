/*
 * Shows one randomly chosen page of a group's items through a KJHAdapter, replacing the whole page
 * each time the user moves back or forward. RandomInit must run first: it shows the page cached in
 * an internal file or, when there is none, downloads one. Each download posts a request for a
 * random page in 1..pcount on a background thread and caches the raw response. The parsed list
 * then goes to myHandler, which swaps the list contents and refreshes the adapter.
 */
package com.talravan.ksjoke.Service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.talravan.ksjoke.Adapter.KJHAdapter;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.net.KItemParser;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.NetConst;
import com.talravan.ksjoke.util.KeyDefine;
import com.talravan.ksjoke.util.DataType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class RAdapterService implements Runnable
{
	public static final int XML_PARSE_DOWNLOAD = 0x153;
	private static final String RandomFile = "ramdom";
	private Activity m_context;
	private ArrayAdapter Adapter;
	private View m_LoadView;
	private Object lock = new Object();
	/**
	 * Busy flag guarded by lock. Start sets it, and myHandler clears it after each reply.
	 */
	private boolean isThread;

	private int groupid;
	private int pcount;
	private ArrayList<KJHData> m_ArrayData;
	public RAdapterService(Activity context,View LoadView)
	{
		m_context = context;
		m_LoadView = LoadView;
		
	}
	public void notifyDataSetChanged()
	{
		if ( Adapter != null )
			Adapter.notifyDataSetChanged();
	}
	public ArrayAdapter RandomInit(int groupid,int pcount)
	{
		this.groupid = groupid;
		this.pcount  = pcount;
		
		KItemParser hip = new KItemParser();
		String Buffer = null;
		try
		{
			Buffer = SDFile.ReadRAMFile(m_context, RandomFile + groupid);
		} catch (Exception e)
		{
		    e.printStackTrace();
		}
		if (Buffer != null)
		{
			m_ArrayData = hip.parseJokeByData(m_context, Buffer);
			Adapter = new KJHAdapter(m_context.getBaseContext(), m_ArrayData);
		} else
		{
			m_ArrayData = new ArrayList<KJHData>();
			Adapter = new KJHAdapter(m_context.getBaseContext(), m_ArrayData);
			DownLoadData();
		}
		return Adapter;
	}
	
	/**
	 * Without a network connection nothing is started and the load view is not shown.
	 */
	private void DownLoadData()
	{
		if ( KCommand.isNetConnect(m_context) )
		{
			m_LoadView.setVisibility(View.VISIBLE);
			Start();
		}
	}
	/**
	 * Both directions just fetch another random page, since pages are not kept in sequence.
	 */
	public void PreData()
	{

		DownLoadData();
	}
	
	public void NextData()
	{
		DownLoadData();
	}
	/**
	 * pos must lie within the list; otherwise ArrayList throws IndexOutOfBoundsException.
	 */
	public KJHData get(int pos)
	{
		return m_ArrayData.get(pos);
	}
	
	private void Start()
	{
		synchronized (lock) {
			if ( isThread ) 
				return;
			isThread = true;
		}
		Thread thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
	@Override
	public void run()
	{
		ArrayList<KJHData> ItemBean = null;
		KItemParser hip = new KItemParser();
		Message msg = new Message();
		// The value field joins the item type, group id and page with |, and the page is appended
		// after the draw. pcount must be at least 1, because Random.nextInt throws for a bound of
		// 0 or less.
		String param ="code=1&uid=0&key="+KeyDefine.ItemData+"&value="+DataType.Item+"|"+groupid+"|";
		// random page in 1..pcount
		int Index = new Random().nextInt(pcount) +1;
		if ( KCommand.isNetConnectNoMsg(m_context) )
		{
			try
			{
				// Any exception from the post or the parse leaves ItemBean null, which is reported
				// as a failure.
				InputStream is = KHttpPost.doPost(NetConst.WebSide(), param+Index+"|");
				ItemBean = hip.parseJokeByStream(m_context, is);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if ( ItemBean != null )
		{
			// The list itself changes in myHandler, on the thread that shows it.
			msg.obj = ItemBean;
			SDFile.WriteRAMFile(m_context, hip.GetBuffer(), RandomFile + groupid);
			msg.arg1 = 1;
		}else
			msg.arg1 = 0;
		
		msg.what = XML_PARSE_DOWNLOAD;
		myHandler.sendMessage(msg);
	}
	
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case XML_PARSE_DOWNLOAD:
				if (msg.arg1 != 1)
				{
					String message ="下载失败，稍候重试！" ;					
					Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
				}else
				{
					// The list is refilled in place rather than replaced, because it is the list
					// that was given to the adapter.
					m_ArrayData.clear();
					m_ArrayData.addAll((ArrayList<KJHData>) msg.obj);
					Adapter.notifyDataSetChanged();
				}
				m_LoadView.setVisibility(View.GONE);
				synchronized (lock) {
					isThread = false;
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
}
