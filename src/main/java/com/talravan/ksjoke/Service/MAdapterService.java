/*
 * Pages through a group's items one page at a time, loading each page from a file on external
 * storage or, when no complete file exists, queueing a network event whose reply comes back
 * through this class's own NotifyDataSetChanged callback. JokeInitData must be called first: it
 * sets the file names, the listener and the page count, then opens the saved page or the last
 * page. PosData is the one path that loads a page. While a download runs the load view is visible,
 * and that visibility blocks every navigation call. When Order is false, page numbers and item
 * order are both mirrored, so the user counts them from the other end.
 */
package com.talravan.ksjoke.Service;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talravan.ksjoke.Event.NetItemDataEvent;
import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.net.KItemParser;
import com.talravan.ksjoke.syseng.SysEng;
import com.talravan.ksjoke.util.KCommand;

import java.util.ArrayList;
import java.util.HashMap;

public class MAdapterService implements INotifyDataSetChanged
{
	public static final int XML_PARSE_DOWNLOAD = 0x153;
	private Activity m_context;
	private INotifyDataSetChanged m_INotifyDataSetChanged;
	/**
	 * Total number of pages. FirstData keeps it at least 1, and pages are numbered 1..KCount.
	 */
	int KCount = 1;
	private int m_LocalPos = 0;		//当前列表所在位置
	private int m_DownLoadPos = 1;	//当前下载位置
	private Object lock = new Object();
	private View m_LoadView;
	/**
	 * True keeps page and item order as stored; false mirrors both, so physical page p is shown as
	 * KCount - p + 1.
	 */
	private boolean Order = true;
	private Button btStatus;
	/**
	 * Set by SetPos so that the next finished load passes one chosen item to the listener instead
	 * of null; it is cleared after that notification.
	 */
	private boolean m_bFlag = false;
	/**
	 * Item index within the page that SetPos asked for, counted in the order the user sees.
	 */
	private int m_DownLoadIndex=0;
	
	private int groupid;
	private String fileName;
	private String fileFlag;
	private String fileCount;
	private ArrayList<KJHData> m_ArrayData;
	/**
	 * Created on the constructing thread, so runnables posted to it run on that thread's looper.
	 */
	private Handler handler = new Handler();
	public MAdapterService(Activity context,View LoadView,Button btStatus)
	{
		m_context = context;
		m_LoadView = LoadView;
		this.btStatus = btStatus;

	}
	public int size()
	{
		return KCount;
	}
	/**
	 * Returns the page number as the user sees it: with KCount 10 and m_LocalPos 3, reverse order
	 * gives 10 - 3 + 1 = 8. A result below 0 or above KCount becomes 1.
	 */
	public int getPagePos()
	{
		int pos =0;
		if ( Order )
		{
			pos =  m_LocalPos;
		}else
		{
			pos = KCount - m_LocalPos+1; 
		}
		if ( pos <0 || pos > KCount)
		{
			pos = 1;
		}
		return pos;
	}
	public ArrayList<KJHData> Array()
	{
		return m_ArrayData;
	}
	public KJHData get(int pos)
	{
		return (pos >= 0 && pos < m_ArrayData.size())?m_ArrayData.get(pos):null;
	}
	/**
	 * Loads a physical page and marks an item index for selection. A page above KCount falls back
	 * to page 1; PosData answers a page below 1 with an error toast.
	 */
	public void SetPos(int pos,int index)
	{
		m_bFlag = true;
		m_DownLoadIndex = index;
		if ( pos <= KCount )
		{
			PosData(pos);
		}else
		{
			PosData(1);
		}
		
	}
	/**
	 * Takes a page number as the user counts it. In order, any number outside 1..KCount goes to
	 * the last page. In reverse, page 3 of 10 maps to physical page 8, and a number above KCount
	 * maps to physical page 1.
	 */
	public void SetPosData(int pos)
	{
		if ( Order )
		{
			if ( pos >=1 && pos <= KCount )
			{
				PosData(pos);
			}else
				PosData(KCount);
		}else
		{
			if ( pos <= KCount )
			{
				PosData(KCount -pos +1);
			}else
				PosData(1);
		}
	}
	public void NotifyDataSetChanged(boolean bFlag)
	{
		if ( m_INotifyDataSetChanged != null )
		{
			if ( bFlag )
			{
				// The list is reversed when Order is false, so the requested index is mirrored:
				// with 20 items, index 3 becomes 16. In order, an index past the end picks the
				// last item. An empty list gives index -1, which get turns into null.
				int tempCount = m_ArrayData.size();
				int tempIndex = 0;
				if (Order)
				{
					if (m_DownLoadIndex < tempCount)
						tempIndex = m_DownLoadIndex;
					else
						tempIndex = tempCount - 1;
				} else
				{
					if (m_DownLoadIndex < tempCount)
						tempIndex = tempCount - m_DownLoadIndex - 1;
					else
						tempIndex = 0;
				}
				m_INotifyDataSetChanged.NotifyDataSetChanged(1, get(tempIndex));
			}else
				m_INotifyDataSetChanged.NotifyDataSetChanged(0, null);
		}
	}
	
	/**
	 * Per-group preference keys hold the last page shown and the page count at the last queued
	 * download, and page files are named from the prefix plus the page number. The method always
	 * returns 1.
	 */
	public int JokeInitData(int type,int groupid, int count, boolean order,INotifyDataSetChanged m_INotifyDataSetChanged)
	{
		this.m_INotifyDataSetChanged = m_INotifyDataSetChanged;
		this.groupid = groupid;
		fileName = "A" + groupid + "_";
		fileFlag = "A" + groupid + "pos";
		fileCount = "A" + groupid + "count";
		
		Order = order;
		m_ArrayData = new ArrayList<KJHData>();
		
		int tempIndex = SaveData.readPreferencesInt(m_context,fileFlag, -1);
		btStatus.setText("");
		FirstData(tempIndex,count);
		return 1;
	}
	
	/**
	 * A missing saved page (-1) or a 0 becomes page 1, and a count of 0 or less becomes a single
	 * page. Reverse order ignores the saved page and opens the last physical page, which is shown
	 * as page 1.
	 */
	private void FirstData(int index, int count)
	{
		if(index <1)
			index = 1;
		if(count > 0)
		{
			KCount = count;
		}else
			KCount = 1;
		
		if ( !Order )
			PosData(KCount);
		else
			PosData(index);
	}
	/**
	 * Saves pos as the page to reopen, then shows the current page as (n/KCount), mirrored when
	 * Order is false.
	 */
	private void ShowStatus(int pos, int count)
	{
		SaveData.writePreferencesInt(m_context, fileFlag,pos);
		
		if (Order)
		{
			btStatus.setText("(" + m_LocalPos + "/" + KCount + ")");
		} else
		{
			int tempindex = KCount - m_LocalPos + 1;
			btStatus.setText("(" + tempindex + "/" + KCount + ")");
		}
	}
	/**
	 * While the load view is visible a download is still pending, so this only shows a toast. A
	 * complete page file is parsed and shown at once.
	 */
	private void PosData(int pos)
	{
		if (m_LoadView.getVisibility() != View.VISIBLE)
		{
			if ( pos <= KCount && pos >= 1)
			{
				m_DownLoadPos = pos;
				KItemParser hip = new KItemParser();
				String Buffer = SDFile.ReadSDFile(fileName+pos);
				if ( Buffer != null )
				{
					
					AddItemData(hip.parseJokeByData(m_context,Buffer));
					NotifyDataSetChanged(m_bFlag);
					m_bFlag = false;
					// m_LocalPos changes only after the page has loaded, so navigation always
					// steps from the page actually on screen.
					m_LocalPos = m_DownLoadPos;
					ShowStatus(m_LocalPos, KCount);
				} else
				{
					// partially downloaded page
					Buffer = SDFile.ReadSDFile(fileName+pos+"_ing");
					// A partial page is shown at once, without selecting an item. It is downloaded
					// again only when the count saved at the last request differs from KCount.
					// With no partial file, the download always goes ahead.
					if(Buffer != null)
					{
						AddItemData(hip.parseJokeByData(m_context,Buffer));
						NotifyDataSetChanged(false);
						m_LocalPos = m_DownLoadPos;
						ShowStatus(m_LocalPos, KCount);

						int count = SaveData.readPreferencesInt(m_context,fileCount, -1);
						if(count == KCount)
							return;
					}
					// The count is saved before queueing, so a later partial-file check can tell
					// whether the page count has changed since this request.
					if ( KCommand.isNetConnect(m_context) )
					{
						m_LoadView.setVisibility(View.VISIBLE);
						SaveData.writePreferencesInt(m_context,fileCount, KCount);
						SysEng.getInstance().addEvent(new NetItemDataEvent(m_context,groupid,m_DownLoadPos,KCount,this));
					}
				}
			}else
				Toast.makeText(m_context, "获取数据出错,请稍候在试", Toast.LENGTH_SHORT).show();
		}else
		{
			Toast.makeText(m_context, m_context.getString(R.string.DownLoading), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Previous means one page lower in stored order but one higher when Order is false, because
	 * reverse numbering runs the other way. Both directions stop at 1 and KCount.
	 */
	public void PreData()
	{
		if (m_LoadView.getVisibility() != View.VISIBLE)
		{
			int tempindex = 0;
			if (Order)
				tempindex = m_LocalPos - 1;
			else
				tempindex = m_LocalPos + 1;

			if (tempindex <= KCount && tempindex >= 1)
			{
				PosData(tempindex);
			} else
			{
				String message = "已经到达第一条";
				Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
			}
		}else
		{
			Toast.makeText(m_context, m_context.getString(R.string.DownLoading), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void NextData()
	{
		if (m_LoadView.getVisibility() != View.VISIBLE)
		{
			int tempindex =0;
			if (Order)
				tempindex = m_LocalPos + 1;
			else
				tempindex = m_LocalPos - 1;

			if (tempindex <= KCount && tempindex >= 1)
			{
				PosData(tempindex);
			} else
			{
				String message = "到达最后一条";
				Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
			}
		} else
		{
			Toast.makeText(m_context, m_context.getString(R.string.DownLoading), Toast.LENGTH_SHORT).show();
		}

	}
	
	
	/**
	 * Replaces the list contents rather than appending. In reverse order items are copied last to
	 * first, so the page reads from its end.
	 */
	public void AddItemData(ArrayList<KJHData> ItemBean)
	{
		m_ArrayData.clear();
		if ( Order )
		{
			m_ArrayData.addAll(ItemBean);
		}else
			for ( int i = ItemBean.size() - 1; i >= 0; i--)
			{
				m_ArrayData.add(ItemBean.get(i));
			}
	}
	
	/**
	 * Takes the download reply as a map with id, pos, result and list keys and handles it on the
	 * handler's thread. A reply for another group, or for a page that is no longer being loaded,
	 * is ignored.
	 */
	@Override
	public void NotifyDataSetChanged(final int cmd,final Object value)
	{
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				HashMap<String, Object> m_ReceiveMap = (HashMap<String, Object>) value;
				int id = (Integer) m_ReceiveMap.get("id");
				Integer pos = (Integer) m_ReceiveMap.get("pos");

				if (id == groupid && pos == m_DownLoadPos)
				{
					Integer result = (Integer) m_ReceiveMap.get("result");
					switch (result)
					{
					case -3:
						Toast.makeText(m_context, "下载失败，请稍候在试！", Toast.LENGTH_SHORT).show();
						break;
					case -2:
						Toast.makeText(m_context, "出现异常，请稍候在试！", Toast.LENGTH_SHORT).show();
						break;
					case -1:
						Toast.makeText(m_context, "未找到可用网络，请稍候在试！",Toast.LENGTH_SHORT).show();
						break;
					case 1:
						// Result 1 makes the downloaded page current. On the negative codes the
						// previous page stays, but the load view is still hidden below, which
						// unblocks navigation.
						m_LocalPos = m_DownLoadPos;
						AddItemData((ArrayList<KJHData>) m_ReceiveMap.get("list"));
						break;
					}
					ShowStatus(m_LocalPos, KCount);
					m_LoadView.setVisibility(View.GONE);
					NotifyDataSetChanged(m_bFlag);
					m_bFlag = false;
					SaveData.writePreferencesInt(m_context, fileFlag, m_LocalPos);	
				}
			}
		}, 1);
	}
}
