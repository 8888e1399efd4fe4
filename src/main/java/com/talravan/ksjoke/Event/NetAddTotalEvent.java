/*
 * Reports one item id and flag, with the value written as id=flag| (for example 42=1|), to
 * NetConst.WebSide() and notifies code 10 on success. With no connection, or if the post throws,
 * the pair is written to TotalPersist instead, where NetAllTotalEvent later uploads the queued
 * pairs.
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

public class  NetAddTotalEvent extends AbsEvent{ 
	private String param="please wait";  
	private Context m_ctx=null;
	private int id=0,flag=0;
	private TotalPersist totalpersist;
	private INotifyDataSetChanged notify;
	public NetAddTotalEvent(Context ctx,int id,int flag,INotifyDataSetChanged notify) {
		super(ctx);  
		param="code=1&uid=0&key="+KeyDefine.AddTotalInfo+"&value="+id+"="+flag+"|";  
		this.id=id;
		this.flag=flag;
		m_ctx=ctx;
		this.notify=notify;
	} 
	public void ok(){ 
 
		if(KCommand.isNetConnectNoMsg(m_ctx)){
			try{
				P.v("AddTotal:param="+param);  
				KHttpPost.doPost(NetConst.WebSide(),param);  
				if(notify!=null)
					notify.NotifyDataSetChanged(10,null);
				// Returning here keeps a pair that was sent from also being queued locally.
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
