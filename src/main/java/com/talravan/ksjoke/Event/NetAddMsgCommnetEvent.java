/*
 * Posts the user name and content as three form fields to a fixed URL, and only when the network
 * is reachable. After the post returns it notifies the listener with code 13. When offline or
 * after an exception, nothing is stored and the listener is not called.
 */
package com.talravan.ksjoke.Event;

import android.content.Context;

import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.util.KCommand;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class  NetAddMsgCommnetEvent extends AbsEvent{  
	private Context m_ctx=null; 
	private final String defurl="http://site.example/e/m/memberdo.php";
	private INotifyDataSetChanged notify;
	/**
	 * The list is filled once in the constructor, so each call to ok() posts the same three pairs.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>(); 
	public NetAddMsgCommnetEvent(Context ctx,String UserName,String Content,INotifyDataSetChanged notify) {
		super(ctx);   
		m_ctx=ctx;
		this.notify=notify;
		params.add(new BasicNameValuePair("enews","AddGbook"));
		params.add(new BasicNameValuePair("name",UserName));
		params.add(new BasicNameValuePair("lytext",Content));  
	} 
	public void ok(){ 
		if(KCommand.isNetConnectNoMsg(m_ctx)){
			try{
				KHttpPost.doPost(defurl,params);  
				if(notify!=null)
					notify.NotifyDataSetChanged(13,null);
			}
			catch (Exception e) {
				e.printStackTrace();   
			} 
		} 
	}
}
