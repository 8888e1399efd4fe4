/*
 * Drives the detail page for one joke inside a KListItem activity, swapping it in and out with the
 * activity's list layout. InitView must run once first to wire the header (text, image, count
 * buttons), the comment list and the comment editor with its face grid. onResume then shows a
 * given JokeData, queues requests for its counts and comments through SysEng, and leaves filling
 * the header to kloadding. onPause, or the back key, stores the item id and returns to the list.
 * Results come back through KNetStatusResult and NotifyDataSetChanged, which post their UI updates
 * to the shared handler.
 */
package com.talravan.ksjoke.UI;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talravan.ksjoke.Adapter.ChatListAdapter;
import com.talravan.ksjoke.Adapter.DemoListHeaderView;
import com.talravan.ksjoke.Adapter.FaceImageAdapter;
import com.talravan.ksjoke.Event.NetCommentEvent;
import com.talravan.ksjoke.Event.NetStatusEvent;
import com.talravan.ksjoke.Event.StartLoadEvent;
import com.talravan.ksjoke.Event.StopLoadEvent;
import com.talravan.ksjoke.Interface.INetItemStatus;
import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.Interface.ImageCallback;
import com.talravan.ksjoke.Interface.KActivityStatus;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.application.ZLApplication;
import com.talravan.ksjoke.bean.ItemCommentBean;
import com.talravan.ksjoke.bean.JokeData;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.commui.ChatEditText;
import com.talravan.ksjoke.commui.KsButton;
import com.talravan.ksjoke.data.FaceItem;
import com.talravan.ksjoke.data.KsMessage;
import com.talravan.ksjoke.db.DataParam;
import com.talravan.ksjoke.db.DataPersist;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.struct.KsClickListener;
import com.talravan.ksjoke.syseng.SysEng;
import com.talravan.ksjoke.total.KTotal;
import com.talravan.ksjoke.util.AsyncImageLoader;
import com.talravan.ksjoke.util.KCommand;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

public class HomeContent implements View.OnClickListener,KActivityStatus, View.OnLongClickListener ,INetItemStatus,INotifyDataSetChanged
{
	
	/**
	 * Host activity, set in InitView and used as the context, for display metrics and to toggle
	 * the list layout.
	 */
	private KListItem m_ctx;
	private LinearLayout lyMain;
	public Button btItemSupport;
	public Button btItemOppose;
	private TextView btItemComment; 
	public Button btItemShare; 
	public Button btItemFavor;
	private TextView tv;
	private TextView title;
	private ImageView iv;
	public ListView chatlist; 
	private ChatListAdapter adapter;
	/**
	 * Backing list of adapter; it is changed in place, so each change is followed by
	 * adapter.notifyDataSetChanged().
	 */
	public ArrayList<KsMessage> chatlistitem;
	private ChatEditText editComment;
	/**
	 * The joke on screen; replaced in onResume and read by every button action, by the result id
	 * checks and by the preference key written in onPause.
	 */
	private JokeData m_JokeData=new JokeData();
	private LinearLayout flJokecontent;
	/**
	 * Created together with this object, so Runnables posted to it from result callbacks run on
	 * the constructing thread's looper.
	 */
	private Handler handler=new Handler(); 
	private GridView facegv; 
	 /**
	  * Loading dialog shared by the send button, the comment fetch and the stop and dismiss steps
	  * in NotifyDataSetChanged; the send button replaces it with a new Dialog each time.
	  */
	 private Dialog loaddialog=null;
	 
	/**
	 * Must run before onResume, onPause or any click, since all of them use the views found here;
	 * the content layout starts hidden until onResume shows it.
	 */
	public void InitView(KListItem ctx)
	{
		m_ctx=ctx; 
		/*************屏幕param************/
		KCommand.SetScreenBrightness(m_ctx);		 
		loaddialog=new Dialog(m_ctx);
		 
		View view=LayoutInflater.from(m_ctx).inflate(R.layout.demo_list_item_header_view, null);  
		btItemFavor=(Button)view.findViewById(R.id.btItemFavor);
		btItemFavor.setOnClickListener(this);
		btItemShare=(Button)view.findViewById(R.id.btItemShare);
		btItemShare.setOnClickListener(this);
		btItemComment=(TextView)view.findViewById(R.id.btItemComment);
		btItemOppose=(Button)view.findViewById(R.id.btItemOppose);
		btItemOppose.setOnClickListener(this);
		btItemSupport=(Button)view.findViewById(R.id.btItemSupport);
		btItemSupport.setOnClickListener(this);
		
		flJokecontent=(LinearLayout) view.findViewById(R.id.flJokecontent);
		flJokecontent.setOnClickListener(this);

		
		iv=(ImageView)view.findViewById(R.id.im);
		iv.setOnClickListener(this);	
		
		title=(TextView)view.findViewById(R.id.tvTitle);
		title.setOnClickListener(this);		
		tv=(TextView)view.findViewById(R.id.tvDesc);
		tv.setOnClickListener(this);		
		
		// con_view belongs to the activity layout, not to the inflated header, so it is looked up
		// on m_ctx.
		lyMain=(LinearLayout)m_ctx.findViewById(R.id.con_view);
		lyMain.setVisibility(View.GONE);		
		
		// 以下创建了一个评论列表  
		
		chatlist = (ListView) lyMain.findViewById(R.id.chatlistview); 
        chatlistitem = new ArrayList<KsMessage>();  

        // The inflated header with the text, image and count buttons scrolls as the first row of
        // the comment list.
        DemoListHeaderView headerView = new DemoListHeaderView(m_ctx,view);
        chatlist.addHeaderView( headerView );
        adapter=new ChatListAdapter(m_ctx, chatlistitem); 		
        chatlist.setAdapter(  adapter );
        adapter.setHeadClickListener( new KsClickListener() {
			@Override
			public void ksonClick(View view,Object Item) {
			}        	
        });
        chatlist.setAdapter( adapter ); 		

//以下创建评论控件
		
		editComment=(ChatEditText)lyMain.findViewById(R.id.etContent);
		
	    KsButton btMsgface=(KsButton)lyMain.findViewById(R.id.btMsgface);
	    facegv=(GridView)lyMain.findViewById(R.id.facegridview);
        final FaceImageAdapter faceadapter = new FaceImageAdapter(m_ctx,getFaceItems() );
        facegv.setAdapter(faceadapter);
        
        // Tapping a face inserts its en_hotkey followed by one space at the editor's cursor.
        facegv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 	   	    public void onItemClick(AdapterView<?> parent, View view,
 			   int position, long id) {  
               int cursor = editComment.getSelectionStart();
 			   editComment.insertFace(cursor, faceadapter.getItem(position).en_hotkey+" " );

 		   }
           }); 
		
        btMsgface.setOnClickListener(   new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			if( facegv.getVisibility()==View.VISIBLE)
			{
				facegv.setVisibility(View.GONE);
			}else{
				facegv.setVisibility(View.VISIBLE);
			}				
		}});
	    
		KsButton btSendComment=(KsButton)lyMain.findViewById(R.id.btSendComment);		
		btSendComment.setOnClickListener(  new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh dialog is made for each send, and the loading event is given 5*1000 ms.
				loaddialog=new Dialog(m_ctx);
				SysEng.getInstance().addSynchEvent(  	new StartLoadEvent(m_ctx,loaddialog,"正在发送数据",5*1000L));			
				// Passes this object as the listener; case 13 of NotifyDataSetChanged later takes
				// the editor's text as the local copy of the sent comment, so the editor is not
				// cleared here.
				KCommand.SendComment(m_ctx,m_JokeData.getID(),editComment.getText().toString(),HomeContent.this);				
				if(facegv.getVisibility()==View.VISIBLE)
				{
					facegv.setVisibility(View.GONE);
				}			
			}});
	}

 
	/**
	 * Copies the face cache into an array for FaceImageAdapter, leaving out entries whose id is
	 * 999999; kept entries fill from index 0 in enumeration order, while the array length is the
	 * full cache size.
	 */
	public FaceItem [] getFaceItems()
	{
		FaceItem [] faceitem=new FaceItem[ZLApplication.facecache.size()];
		Enumeration<FaceItem> enumeration = ZLApplication.facecache.elements();
		
		int i=0;
		while (enumeration.hasMoreElements()) {
			FaceItem ffi=enumeration.nextElement(); 
			if(ffi.id!=999999)
			{
				faceitem[i]=ffi;
				i++;
				
			}
		} 
		return faceitem;
		
	}


	/**
	 * Saves the current item id under "<groupID>_itemid", e.g. group 3 and item 57 write 57 to key
	 * "3_itemid", then hides the content and shows the list again; kloadding reads the same key.
	 */
	public void onPause()
	{
		SaveData.writePreferencesInt(m_ctx,
				String.valueOf(m_JokeData.getGroupID())+"_itemid",   
				m_JokeData.getID());  
		lyMain.setVisibility(View.GONE);
		m_ctx.m_lyJokeMain.setVisibility(View.VISIBLE);		
		m_ctx.setFormPage(KListItem.FormPage.List);		
	}
	
	/**
	 * Switches the activity to the content page for jokeData; flag is not read.
	 */
	protected void onResume(	KListItem.FormTag flag,JokeData jokeData)
	{
		lyMain.setVisibility(View.VISIBLE);
		m_ctx.m_lyJokeMain.setVisibility(View.GONE);		
		m_ctx.setFormPage(KListItem.FormPage.Content);		
		// Old comments are dropped before the new item is set, and the list is told so; fresh
		// status and comments from offset 0 are requested for it.
		chatlistitem.clear();   		 
		adapter.notifyDataSetChanged();
		m_JokeData=jokeData;
		SysEng.getInstance().addEvent(new NetStatusEvent( m_ctx,m_JokeData.getID(),this));
		SysEng.getInstance().addEvent(new NetCommentEvent( m_ctx,m_JokeData.getID(),0,this));
 		// Logs a ContentGroup analytics event with the group id as its value.
 		MobclickAgent.onEvent(m_ctx, "ContentGroup", String.valueOf(m_JokeData.getGroupID())); 	
 		 // Filling the header is deferred 10 ms to kloadding on a new Handler for the current
 		 // thread's looper, so it runs after this method returns.
 		 new Handler().postDelayed(new kloadding(), 10); 						
	}
	
	 
	
	/**
	 * Back is always consumed by returning true: the first press closes an open face grid, the
	 * next returns to the list through onPause. Other keys return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) 
	{
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handled = true;
			if( facegv.getVisibility()==View.VISIBLE)
			{
				facegv.setVisibility(View.GONE);
			}else{
				onPause();	
			}
			break;
		}
		return handled;
	}
	
	/**
	 * Dispatches the header controls by view id; the image tap is checked after the switch because
	 * R.id.im has no case in it.
	 */
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch(id)
		{
		case R.id.btItemFavor:
			AddFavoriten();
			break;
		// Sharing records both a share and a support mark before opening the share action.
		case R.id.btItemShare:
			KTotal.AddTotal(m_ctx,KTotal.RMark.share,m_JokeData.getID());
			KTotal.AddTotal(m_ctx,KTotal.RMark.support,m_JokeData.getID());
			KCommand.SendShare(m_ctx,m_JokeData.getTitle(),m_JokeData.getDesc());
			break;
		// Support and oppose pass this object as the listener; case 10 of NotifyDataSetChanged
		// then shows a toast and requests the counts again.
		case R.id.btItemSupport:
			KTotal.AddTotal(m_ctx,KTotal.RMark.support,m_JokeData.getID(),this);
			break;
		case R.id.btItemOppose:
			KTotal.AddTotal(m_ctx,KTotal.RMark.oppose,m_JokeData.getID(),this);
			break;
		// Toggles the comment list; showing it fetches comments from offset 0 with a 15*1000 ms
		// loading event only when the count is above zero, otherwise a toast says there are none.
		case R.id.btItemComment:
			if(chatlist.getVisibility()==View.VISIBLE)
			{
				chatlist.setVisibility(View.GONE);
			}else{
				if(m_JokeData.getComment()>0)
				{
					SysEng.getInstance().addSynchEvent(  	new StartLoadEvent(m_ctx,loaddialog,"正在获取评论!",15*1000L));
					SysEng.getInstance().addEvent(new NetCommentEvent( m_ctx,m_JokeData.getID(),0,this));
				}else{
					Toast.makeText(m_ctx,"没有评论",Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		// Tapping the image flips between two sizes, chosen by whether its height is currently
		// WRAP_CONTENT.
		if(id==R.id.im)
		{
			ViewGroup.LayoutParams param = iv.getLayoutParams();
			
			// Natural size: the width wraps when the image is wider than the screen and fills it
			// otherwise, and the image is centered without scaling.
			if( param.height!=ViewGroup.LayoutParams.WRAP_CONTENT)
			{
				Drawable drawImage =iv.getDrawable();			
				DisplayMetrics dm= new DisplayMetrics();
				m_ctx.getWindowManager().getDefaultDisplay().getMetrics(dm); 
				int swidth=dm.widthPixels;
				if( swidth<drawImage.getIntrinsicWidth())				
				{
					param.width=ViewGroup.LayoutParams.WRAP_CONTENT;
				}else{
					param.width=ViewGroup.LayoutParams.FILL_PARENT;
				}
				param.height=ViewGroup.LayoutParams.WRAP_CONTENT;		
				iv.setScaleType(ImageView.ScaleType.CENTER);
			}
			else{
				// Fit to width: the height is the intrinsic height times screen width over
				// intrinsic width, e.g. a 320x200 image on a 480 px screen gives 200 * 1.5 = 300
				// px.
				param.width=ViewGroup.LayoutParams.FILL_PARENT; 
				Drawable drawImage =iv.getDrawable();
				
				iv.setScaleType(ImageView.ScaleType.FIT_START);
				DisplayMetrics dm= new DisplayMetrics();
				m_ctx.getWindowManager().getDefaultDisplay().getMetrics(dm); 
				float swidth=dm.widthPixels;
				float scalew=swidth/drawImage.getIntrinsicWidth();
				float height=drawImage.getIntrinsicHeight();
				height*=scalew;				 
				param.height=(int)(height) ;  
			}
			iv.setLayoutParams(param);
		}
	}
	
	/**
	 * Fills the header from jokeData: title, author, group (only when the group name is not empty)
	 * and publish date on separate lines, then text size and colour from KCommand and the five
	 * count labels. Returns true in every case.
	 */
	public  boolean  InitData(JokeData jokeData)
	{
		StringBuilder strHtml = new StringBuilder();
		strHtml.append("标题：");
		strHtml.append(jokeData.getTitle());
		strHtml.append("\n");
		strHtml.append("来源:" + jokeData.getAuthor());
		strHtml.append("\n");
		if (jokeData.getGroupName().length() > 0) {
			strHtml.append("分组:" + jokeData.getGroupName());
			strHtml.append("\n");
		}		
		strHtml.append("更新时间:");
		strHtml.append( jokeData.getPubDate() );
		title.setText(strHtml);
		tv.setText( jokeData.getDesc() );
		
		tv.setTextSize(KCommand.getTextFontSize());
		title.setTextSize(KCommand.getTextFontSize());
		tv.setTextColor(KCommand.getTextColor());
		title.setTextColor(KCommand.getTextColor());
		
		// Labels take the form name(count), e.g. a support count of 12 shows "项(12)";
		// KNetStatusResult writes the same formats.
		btItemSupport.setText("项"+"("+String.valueOf(jokeData.getSupport())+")");
		btItemOppose.setText("踩"+"("+String.valueOf(jokeData.getOppose())+")");
		btItemComment.setText("共有"+String.valueOf(jokeData.getComment())+"条评论");	
		btItemShare.setText("分享"+"("+String.valueOf(jokeData.getShare())+")");
		btItemFavor.setText("收藏"+"("+String.valueOf(jokeData.getFavor())+")");
		return true;
	} 
	
	/**
	 * Inserts the current joke into the local favourites store and closes the database before
	 * reporting. Result 1 means added and also records support and favourite marks with no
	 * listener, 2 means already present, and any other value is shown as a failed insert.
	 */
	private void AddFavoriten()
	{
		DataParam   m_dbHandler=DataPersist.OpenWrite(m_ctx);
		int rs=DataPersist.AddFavoriten(m_dbHandler, m_JokeData);
		String msg=null;
		DataPersist.closeDB(m_dbHandler);
		 switch( rs)
		 {
		 case 1:   
			 msg="成功添加到您的收藏夹";
			 KTotal.AddTotal(m_ctx,KTotal.RMark.support,m_JokeData.getID(),null);
			 KTotal.AddTotal(m_ctx,KTotal.RMark.Favoriten,m_JokeData.getID(),null);
			break;
		 case 2:
			 	msg="收藏夹里已经存在";
				break;
			default: 
				msg="插入失败";			
		 }
		 Toast.makeText(m_ctx,msg,Toast.LENGTH_SHORT).show();
	}

	 
	/**
	 * Reapplies the current font size to the title and description whatever cmd or result arrives;
	 * returns false.
	 */
	@Override
	public boolean KActivityResult(int cmd, int ID, int result, String strresult)
	{
		tv.setTextSize(KCommand.getTextFontSize());
		title.setTextSize(KCommand.getTextFontSize());
		return false;
	} 
	

	/**
	 * Widens the image to the screen width and grows its height by the same number of pixels, e.g.
	 * width 400 on a 480 px screen adds 80 to the height. Returning false leaves the long press
	 * unconsumed.
	 */
	@Override
	public boolean onLongClick(View v){
		ViewGroup.LayoutParams param = iv.getLayoutParams();
		DisplayMetrics dm= new DisplayMetrics();
		m_ctx.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int swidth=dm.widthPixels;
		int suplift=swidth-param.width;
		param.width=swidth;
		param.height+=suplift;
		iv.setLayoutParams(param);
		return false;
	}


	/**
	 * Ignores results for any id other than the shown joke, so a late reply for a joke already
	 * left changes nothing.
	 */
	@Override
	public boolean KNetStatusResult(int id,final KJHData kjhData) 
	{
		if(id==m_JokeData.getID())
		{
			
			// The counts are copied into m_JokeData as well as the labels, so the comment check in
			// onClick and the increment in case 13 work from the same values.
			handler.postDelayed(  new Runnable(){

				@Override
				public void run() {

					m_JokeData.setSupport(kjhData.getSupport());
					m_JokeData.setOppose(kjhData.getOppose());
					m_JokeData.setComment(kjhData.getComment());
					m_JokeData.setShare(kjhData.getShare());
					m_JokeData.setFavor(kjhData.getFavor());
					
					
					
					btItemSupport.setText("项"+"("+String.valueOf(kjhData.getSupport())+")");
					btItemOppose.setText("踩"+"("+String.valueOf(kjhData.getOppose())+")");
					btItemComment.setText("共有"+String.valueOf(kjhData.getComment())+"条评论");
					btItemShare.setText("分享"+"("+String.valueOf(kjhData.getShare())+")");
					btItemFavor.setText("收藏"+"("+String.valueOf(kjhData.getFavor())+")");
				}}, 1);
		}
		return false;
	}
	/**
	 * Applies a finished command on the handler's thread; any cmd other than 10, 12 and 13 is
	 * ignored.
	 */
	public void NotifyDataSetChanged(final int cmd,final Object value)
	{		 
	     handler.post(new Runnable(){
			@Override
			public void run() {
				switch( cmd )
				{
				case 10: // status submitted
					{
						Toast.makeText(m_ctx,"提交成功",Toast.LENGTH_SHORT).show();	
						SysEng.getInstance().addEvent(new NetStatusEvent( m_ctx,m_JokeData.getID(),HomeContent.this));
					}
					break; 
					case 12: // comment list received
					{					
						
						// The loading dialog is stopped and dismissed before the list is rebuilt.
						SysEng.getInstance().addSynchEvent(  	new StopLoadEvent(m_ctx,loaddialog));
						loaddialog.dismiss();				 
						// value must be a HashMap whose "list" entry is an ArrayList of
						// ItemCommentBean; the received comments replace the current ones instead
						// of being appended.
						HashMap<String,Object> m_ReceiveMap = (HashMap<String, Object>)value;
						
						ArrayList< ItemCommentBean > list=  (ArrayList< ItemCommentBean >) m_ReceiveMap.get("list");
 						chatlistitem.clear();

	   
    					for(int i=0;i< list.size();i++)
    					{
    						ItemCommentBean comment= list.get(i);					 
    						KsMessage ksMsg=new KsMessage(); 
    						ksMsg.msg=comment.Content;
    						ksMsg.sendusername=comment.getUserName(); 
    						ksMsg.dateTime=comment.getPubDate(); 						
    						chatlistitem.add(ksMsg);
    						 
    					} 
						adapter.notifyDataSetChanged();
						chatlist.setVisibility(View.VISIBLE);
					}
					break;
				case 13: // own comment accepted
					{ 
						// The posted comment goes to the top, built from the editor's current
						// text, the user name and the current time, without fetching again; the
						// text is read only when this reply arrives.
						KsMessage sendmsg=new KsMessage();
							sendmsg.msg=editComment.getText().toString();
							sendmsg.sendusername=KCommand.GetUserName(m_ctx);
							sendmsg.dateTime=KCommand.now();
						chatlistitem.add(0,sendmsg); 
						// The local count goes up by one so the label matches before the next
						// status refresh.
						m_JokeData.setComment(m_JokeData.getComment()+1);
						btItemComment.setText("共有"+String.valueOf(m_JokeData.getComment())+"条评论");
						editComment.setText("");				
						if( facegv.getVisibility()==View.VISIBLE)
						{
							facegv.setVisibility(View.GONE);
						}
						editComment.setEnabled(true);	
						Toast.makeText(m_ctx,"评论提交成功",Toast.LENGTH_SHORT).show();		
						adapter.notifyDataSetChanged();
						SysEng.getInstance().addSynchEvent(  	new StopLoadEvent(m_ctx,loaddialog));
					}
					break;						
				}
			}});	
	}

/**
 * Runs after onResume's short delay to fill the header and load the image for m_JokeData.
 */
public class kloadding implements Runnable
	{

		@Override
		public void run() {
			InitData(m_JokeData);
			// The image stays hidden unless a drawable arrives; a null or empty URL leaves it
			// hidden.
			iv.setVisibility(View.GONE);
			if( m_JokeData.getImgUrl()!=null && m_JokeData.getImgUrl().length()>0 )									
			{
			AsyncImageLoader imageLoader = AsyncImageLoader.GetObject(m_ctx);
			Drawable drawImage=  imageLoader.loadDrawable(m_JokeData.getImgUrl(), new ImageCallback(){
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl)	{
				  // A late image of a joke already left is not shown.
				  if( imageDrawable!=null && imageUrl.equals(m_JokeData.getImgUrl()))	
				  {
					  iv.setImageDrawable(imageDrawable);
					  ViewGroup.LayoutParams param = iv.getLayoutParams();
					  param.height=ViewGroup.LayoutParams.WRAP_CONTENT;
					  iv.setLayoutParams(param);
					  iv.setVisibility(View.VISIBLE);
				  }
				}}); 
			// A non-null return from loadDrawable is shown at once, with the same sizing the
			// callback uses.
			if(drawImage!=null)
			{
				{ iv.setImageDrawable(drawImage);
				  ViewGroup.LayoutParams param = iv.getLayoutParams();
				  param.height=ViewGroup.LayoutParams.WRAP_CONTENT;
				  iv.setLayoutParams(param);	 
				  iv.setVisibility(View.VISIBLE);
				}
			}
		}				

		
			// True when the shown joke is the one onPause last saved for this group.
			if(m_JokeData.getID()==SaveData.readPreferencesInt(m_ctx,String.valueOf(m_JokeData.getGroupID())+"_itemid",0))
			{
				SaveData.readPreferencesInt(m_ctx,String.valueOf(m_JokeData.getGroupID())+"_scroll",0);								
			}
			 	
		}
		 
	}

 
}
