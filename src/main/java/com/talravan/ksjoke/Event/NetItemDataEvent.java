/*
 * Fetches one page of items for a group, parses it with KItemParser and caches the parser's raw
 * buffer in a file. It then always reports code 14 to the listener with a map of id, pos, count, a
 * "result" code and, on success, the parsed list. The result is 1 on success, -3 when the parser
 * returns null, -2 on an exception and -1 when offline.
 */
package com.talravan.ksjoke.Event;

import android.content.Context;

import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.net.KItemParser;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.NetConst;
import com.talravan.ksjoke.util.KeyDefine;
import com.talravan.ksjoke.util.DataType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class NetItemDataEvent extends AbsEvent{
	private INotifyDataSetChanged notify;
	private String param="please wait",fileName="";
	private int pos,groupid,count=0;
	private Context m_ctx=null;
	private HashMap<String, Object> m_ReceiveMap =new HashMap<String, Object>();
	public NetItemDataEvent(Context ctx,int groupid,int pos,int count,INotifyDataSetChanged notify) {
		super(ctx);
		this.count=count;
		m_ReceiveMap.put("id",groupid);
		m_ReceiveMap.put("pos",pos); 
		m_ReceiveMap.put("count",count);  
		this.groupid=groupid;this.pos=pos;
		fileName="A"+groupid+"_"+pos;
		m_ctx=ctx;
		this.notify=notify;
	} 
	public void ok(){  
		if(KCommand.isNetConnectNoMsg(m_ctx)){
			KItemParser hip=new KItemParser(); 
			param="code=1&uid=0&key="+KeyDefine.ItemData+"&value="+DataType.Item+"|"+groupid+"|"+pos+"|";  
			try{
				InputStream is = KHttpPost.doPost(NetConst.WebSide(),param);
				ArrayList<KJHData> ItemBean = hip.parseJokeByStream(m_ctx,is); 
				if(ItemBean!=null){
					// Pages before count are saved as A<groupid>_<pos>, and the page equal to
					// count gets an "_ing" suffix, so with group 3 and count 5, page 5 is written
					// to A3_5_ing.
					if(pos!=count)
						SDFile.WriteSDFile(hip.GetBuffer(),fileName); 
					else
						SDFile.WriteSDFile(hip.GetBuffer(),fileName+"_ing"); 
					m_ReceiveMap.put("result",1);
					m_ReceiveMap.put("list",ItemBean); 
				}
				else
					m_ReceiveMap.put("result",-3); 
			}
			catch (Exception e) {
				e.printStackTrace();   
				// An exception from the post, the parse or the file write lands here, so a result
				// of -2 never comes with a list.
				m_ReceiveMap.put("result",-2);
			} 
		}
		else{  
		m_ReceiveMap.put("result",-1);
		} 
		// This runs on every path, so the listener always gets exactly one code 14 per call, even
		// when offline.
		if(notify!=null){ 
			notify.NotifyDataSetChanged(14,m_ReceiveMap); 
		}
	}
}
