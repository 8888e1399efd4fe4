/*
 * Uploads every id/flag pair queued in TotalPersist in one post, joined as id=flag| entries (for
 * example 42=1|43=0|), then clears the store with KDelete. Nothing is sent when offline or when
 * the store is empty.
 */
package com.talravan.ksjoke.Event;

import android.content.Context;

import com.talravan.ksjoke.bean.TotalBean;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.total.TotalPersist;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.NetConst;
import com.talravan.ksjoke.util.KeyDefine;

import java.util.ArrayList;

public class NetAllTotalEvent extends AbsEvent{ 
	private Context m_ctx=null;
	private TotalPersist totalpersist;
 
	public NetAllTotalEvent(Context ctx) {
		super(ctx);   
		m_ctx=ctx;
	} 
	public void ok(){  
		try {
			if(KCommand.isNetConnectNoMsg(m_ctx)){
			ArrayList<TotalBean> coll=new ArrayList<TotalBean>(); 
			if(!KCommand.isNetConnectNoMsg(m_ctx)) return;
			totalpersist=new TotalPersist(m_ctx);
			coll=totalpersist.TotalList();
			// An empty queue sends no request at all, rather than a post with an empty value.
			if (coll.size() > 0) { 
			    StringBuilder szTotal=new StringBuilder();
		    	for(int i=0;i<coll.size();i++){
		    		TotalBean temp = coll.get(i); 
		    		szTotal.append(temp.getItemID()); 
		    		szTotal.append("=");
		    		szTotal.append(temp.getFlag());
		    		szTotal.append("|");
		    	}  
		    	String param="code=1&uid=0&key="+KeyDefine.AddTotalInfo+"&value=";
		    	param+=szTotal.toString(); 
   			    KHttpPost.doPost(NetConst.WebSide(),param);  
   				// KDelete runs only after doPost returns without throwing, so a failed upload
   				// leaves the pairs queued for the next run.
   				totalpersist.KDelete(); 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
}
