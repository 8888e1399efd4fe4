/*
 * Sends one item comment to NetConst.WebSide() when the network is reachable, then notifies the
 * listener with code 13. If there is no connection or the post throws, control falls through to
 * TotalPersist.AddTotalData with the id and flag fields.
 */
package com.talravan.ksjoke.Event;

import android.content.Context;

import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.total.TotalPersist;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.NetConst;
import com.talravan.ksjoke.util.P;
import com.talravan.ksjoke.util.KeyDefine;

import java.net.URLEncoder;

/**
 * Posts a comment on one item; the value joins item id, user name and content with "|", e.g.
 * 12|name|text|. The name is URL-encoded here; the content comes encoded.
 */
public class  NetAddItemCommnetEvent extends AbsEvent{ 
	private String param="please wait";  
	private Context m_ctx=null;
	private int id=0,flag=0;
	private TotalPersist totalpersist;
	private INotifyDataSetChanged notify;
	public NetAddItemCommnetEvent(Context ctx,int ItemID,String UserName,String Content,INotifyDataSetChanged notify) {
		super(ctx);  
		// UserName goes through the one-argument URLEncoder.encode, which uses the platform
		// default charset.
		param="code=1&uid=0&key="+KeyDefine.AddItemComment+"&value="+ItemID+"|"+URLEncoder.encode(UserName)+"|"+Content+"|";  
		m_ctx=ctx;
		this.notify=notify;
	} 
	public void ok(){ 
 
		if(KCommand.isNetConnectNoMsg(m_ctx)){
			try{
				P.v("NetAddItemCommnetEvent:param="+param);  
				KHttpPost.doPost(NetConst.WebSide(),param);  
				if(notify!=null)
					notify.NotifyDataSetChanged(13,null);
				// Returning here skips the TotalPersist fallback after a successful post.
				return;
			}
			catch (Exception e) {
				e.printStackTrace();   
			} 
	 
		} 
		totalpersist=new TotalPersist(m_ctx);
		totalpersist.AddTotalData(id,flag);
	}
}
