/*
 * Lists KBookListBean entries as rows from listitem_page, with title and status text drawn in a
 * theme colour taken from KCommand. DownLoadThread fetches one entry from the server on a
 * low-priority background thread. It updates the bean's status text and thread state and posts
 * codes to myHandler, which refreshes the list or shows a failure toast on the thread that created
 * the adapter. The click listener and the worker share the bean's thread-live value: it is 1 while
 * a download runs and 2 once the worker has finished.
 */
package com.talravan.ksjoke.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.bean.KBookListBean;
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

public class KbookListAdapter extends ArrayAdapter<KBookListBean> {
	private int TextColor=Color.BLACK;
	private final LayoutInflater mInflater;
	private boolean isDelVisible=false;
	private Context m_ctx;
	private int key=KeyDefine.ItemData;
	
	public KbookListAdapter(Context context, ArrayList<KBookListBean> apps) {
		super(context, 0, apps);
		mInflater = LayoutInflater.from(context);
		m_ctx=context;
		
		ThemeMode();
	}

	public void SetDelVisible(boolean delVisible) {
		isDelVisible=delVisible;
	}

	public boolean GetDelVisible() {
		return isDelVisible;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final KBookListBean bean = getItem(position);		

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_page, parent, false);
		}
		OnKClickListener kClickviewListener =new OnKClickListener(position,bean);		

    	convertView.setBackgroundColor(Color.TRANSPARENT);
		
		TextView ItemTitle = (TextView)convertView.findViewById(R.id.ItemTitle);				
		ItemTitle.setText(bean.getTitle());
		ItemTitle.setTextColor(KCommand.getTextColor());

		TextView ItemStatus = (TextView)convertView.findViewById(R.id.ItemStatus);				
		ItemStatus.setText(bean.getItemStatus());
		ItemStatus.setTextColor(KCommand.getTextColor());
		
		Button btDownLoad =(Button) convertView.findViewById(R.id.btDownLoad);
		// The download button is hidden on every row, including recycled ones.
		btDownLoad.setVisibility(View.GONE);			
		
		// These calls override the colours set just above, so the final colour is the cached
		// TextColor from the last ThemeMode call.
		ItemTitle.setTextColor(TextColor);
		ItemStatus.setTextColor(TextColor);			
		return convertView;
	}
	
    public class OnKClickListener implements View.OnClickListener{ 
		KBookListBean bean;
		int pos;
    	public OnKClickListener(int pos,KBookListBean bean){
    		this.bean=bean;
    		this.pos=pos;
    	}    	
    	@Override
    	public void onClick(View v) {
    		switch(v.getId()){
    			case R.id.btDownLoad:
    				if(bean.getThreadLive()!=1){
    					bean.setThreadLive(1);    					
    					new DownLoadThread().Start(bean);
    				}
    				break;    	
    			case R.id.btReDownLoad:
   					if(bean.getThreadLive()!=1){					
    					new DownLoadThread().Start(bean);
    				}
    				break;
    		}
    	}    	
    }	
    
	private void ThemeMode() {
		TextColor=KCommand.getTextColor();		
	}

	/**
	 * ThemeMode runs after each notify call, so rows bound afterwards pick up a changed theme
	 * colour.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		ThemeMode();		
	}	
	
	/**
	 * Codes 100 (download succeeded) and 102 (status text changed) both redraw the list; 101 shows
	 * a failure toast.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				notifyDataSetChanged();
			} else if (msg.what == 101) {
				String message = "下载失败!";
				Toast.makeText(m_ctx, message, Toast.LENGTH_SHORT).show();
			}else if (msg.what == 102) {
				notifyDataSetChanged();
			}
		}
	};
	public class DownLoadThread implements Runnable {
		private KBookListBean bean =null;
		private String szFileName="";
		private String param="";
		public void Start(KBookListBean bean) {
			this.bean = bean;
			// For example, group 5 and entry 12 give the file name KL5_12 and a value field ending
			// in |5|12|.
			szFileName="KL"+bean.getGroupID()+"_"+bean.getID();
			int value=DataType.Item;
			param="code=1&uid=0&key="+key+"&value="+value+"|"+bean.getGroupID()+"|"+bean.getID()+"|";
			Thread thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}

		@Override
		public void run() {
			ArrayList<KJHData> ItemBean =null;
			KItemParser hip=null;
			bean.setItemStatus("正在连接网络....");
			Message tempmsg=new Message();
			tempmsg.what = 102;					
			myHandler.sendMessage(tempmsg);
			// msg is created here, but its code is set only once the outcome is known.
			Message msg = new Message();		
			hip= new KItemParser();
			try {
				InputStream is=KHttpPost.doPost(NetConst.WebSide(),param);
				ItemBean=hip.parseJokeByStream(m_ctx,is);								
			} catch (Exception e) {
				// Any network or parse exception leaves ItemBean null, which sends control into
				// the failure branch below.
				e.printStackTrace();
			}
			bean.setItemStatus("正在解析文件....");
			Message tempmsg1=new Message();
			tempmsg1.what = 102;					
			myHandler.sendMessage(tempmsg1);
			if(ItemBean!=null){				
				// What gets saved is the raw buffer kept by the parser, not the parsed list.
				SDFile.WriteSDFile(hip.GetBuffer(), szFileName);
				bean.setFileExists(true);		
				msg.what = 100;	
				bean.setItemStatus("下载完成!");
			}else{
				bean.setFileExists(false);		
				bean.setItemStatus("下载失败!");
				msg.what = 101;
			}			
			// Setting 2 before the final message lets a later download click start again, since
			// only the value 1 blocks it.
			bean.setThreadLive(2);	
			myHandler.sendMessage(msg);
		}
	}	
}
