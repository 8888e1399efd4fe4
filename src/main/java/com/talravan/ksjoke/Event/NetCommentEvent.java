/*
 * Fetches one page of comments for an item. It posts the value id|pos to NetConst.WebSide(),
 * parses the reply with KItemCommnetParser, and hands the listener code 12 with a map of pos, id
 * and the parsed list. When offline, when the parse returns null or when an exception occurs, the
 * listener is not called.
 */
package com.talravan.ksjoke.Event;

import android.content.Context;

import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.Parser.KItemCommnetParser;
import com.talravan.ksjoke.bean.ItemCommentBean;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.NetConst;
import com.talravan.ksjoke.util.P;
import com.talravan.ksjoke.util.KeyDefine;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class NetCommentEvent extends AbsEvent{
	private INotifyDataSetChanged notify;
	private String param="please wait";  
	private Context m_ctx=null;
	/**
	 * Filled with the request's id and pos in the constructor, so the reply delivered under code
	 * 12 carries the request it answers.
	 */
	private HashMap<String, Object> m_ReceiveMap =new HashMap<String, Object>();
	public NetCommentEvent(Context ctx,int id,int pos,INotifyDataSetChanged notify) {
		super(ctx);
		m_ReceiveMap.put("pos",pos);
		m_ReceiveMap.put("id",id); 
		// For item 42 and position 2, the value becomes "42|2".
		param="code=1&uid=0&key="+KeyDefine.ItemComment+"&value="+id+"|"+pos;  
		m_ctx=ctx;
		this.notify=notify;
	} 
	public void ok(){  
		if(KCommand.isNetConnectNoMsg(m_ctx)){
			try{
				P.v("NetCommentEvent:param="+param);  
				InputStream is = KHttpPost.doPost(NetConst.WebSide(),param);
				KItemCommnetParser hip=new KItemCommnetParser(); 
				ArrayList<ItemCommentBean> ItemBeanList =  
				hip.parseJokeByStream(is); 
				if(ItemBeanList!=null){ 
					if(notify!=null){ 
						// The same map is reused, so a second ok() call replaces the "list" entry
						// in the map the listener already received.
						m_ReceiveMap.put("list",ItemBeanList);
						notify.NotifyDataSetChanged(12,m_ReceiveMap); 
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();   
			} 
		} 
	}
	
	
}
