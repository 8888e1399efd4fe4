/*
 * Fetches a URL's body as text, writes it to a file through SDFile, and passes it to an optional
 * listener. All work happens in ok(), and only when KCommand.isNetConnectNoMsg reports a network
 * connection.
 */
package com.talravan.ksjoke.Event;

import android.content.Context;

import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.T;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 获取网页并保存到文件
 */
public class NetWebPagebyFileEvent extends AbsEvent {
	private String strUrl;
	private String strFile;
	private Context m_ctx = null;
	private INotifyDataSetChanged notify;
	/**
	 * Map handed to the listener: "url" and "file" are set at construction, and "buffer" is added
	 * after a successful read.
	 */
	private HashMap<String, Object> m_ReceiveMap = new HashMap<String, Object>();
	/**
	 * 获取网页
	 * @param ctx context
	 * @param strurl url target
	 * @param handler response,receive and process data
	 */
	public NetWebPagebyFileEvent(Context ctx, String strurl, String destfile,INotifyDataSetChanged handler) { 
		super(ctx);
		m_ReceiveMap.put("url", strurl);
		m_ReceiveMap.put("file", destfile);
		strUrl = strurl;
		strFile = destfile;
		m_ctx = ctx;
		notify = handler;
	}

	@Override
	public void ok() {
		if (KCommand.isNetConnectNoMsg(m_ctx)) {
			java.net.HttpURLConnection connection = null;
			
			try {
				URL url = new URL(strUrl);
				connection = (HttpURLConnection) url.openConnection();
				//连接状态必须为 HTTP_OK:200 才能继续后面代码。
				int response = connection.getResponseCode();
				// Any response other than 200 produces no file and no callback.
				if (HttpURLConnection.HTTP_OK == response) {
					connection.connect();
					String buffer = T.StreamToString(connection.getInputStream()) ;
					//把获得的数据存放到sd卡中。
					SDFile.WriteSDFile(buffer, strFile) ;
					//非空，通知Event订阅者数据已经接收处理完毕。
					if(notify!=null){
						// The file is written even when no listener is set. The listener gets code
						// 15 and the shared map.
						m_ReceiveMap.put("buffer",buffer);
						//reponse this data need or not.
						notify.NotifyDataSetChanged(15, m_ReceiveMap);
					}
				}
			} catch (Exception e) {
				// Failures are only logged, and the listener is not called.
				e.printStackTrace();
			} finally {
				// The connection is released on every path, including failures.
				if (null != connection) {
					connection.disconnect();
				}
			}
		}

	}
}
