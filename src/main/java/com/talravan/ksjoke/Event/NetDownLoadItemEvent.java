/*
 * Downloads one page of item data for a group and turns the reply stream into text with
 * KCommand.GZipStreamToString. It caches that text in a file named A<groupid>_<pos>, for example
 * A3_2, and passes it under "buffer", together with groupid and pos, to the listener with code 14.
 * Nothing happens when offline.
 */
package com.talravan.ksjoke.Event;

import android.content.Context;

import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.NetConst;
import com.talravan.ksjoke.util.KeyDefine;
import com.talravan.ksjoke.util.DataType;

import java.util.HashMap;

public class NetDownLoadItemEvent extends AbsEvent{
	private INotifyDataSetChanged notify;
	private String param="please wait",fileName="";
	private int pos,groupid;
	private Context m_ctx=null;
	private HashMap<String, Object> m_ReceiveMap =new HashMap<String, Object>();
	public NetDownLoadItemEvent(Context ctx,int groupid,int pos,INotifyDataSetChanged notify) {
		super(ctx);
		m_ReceiveMap.put("pos",pos);
		m_ReceiveMap.put("groupid",groupid); 
		this.groupid=groupid;this.pos=pos;
		fileName="A"+groupid+"_"+pos;
		m_ctx=ctx;
		this.notify=notify;
	} 
	public void ok(){  
		if(KCommand.isNetConnectNoMsg(m_ctx)){
			param="code=1&uid=0&key="+KeyDefine.ItemData+"&value="+DataType.Item+"|"+groupid+"|"+pos+"|";  
			try {
				String buffer=KCommand.GZipStreamToString(KHttpPost.doPost(NetConst.WebSide(),param),0);
				// Replies of 100 characters or fewer are not cached, but they are still passed to
				// the listener.
				if(buffer.length()>100)
					SDFile.WriteSDFile(buffer,fileName); 
				if(notify!=null){  
					m_ReceiveMap.put("buffer",buffer);
					notify.NotifyDataSetChanged(14,m_ReceiveMap); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} 
	}
}
