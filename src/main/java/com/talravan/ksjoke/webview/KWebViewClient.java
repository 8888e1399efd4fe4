/*
 * Passes each URL-loading decision to the callback set through SetWebCallback; with none set it
 * returns false and the WebView loads the URL itself.
 */
package com.talravan.ksjoke.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talravan.ksjoke.bean.IUrlLoading;

public class KWebViewClient extends WebViewClient {

	private IUrlLoading m_JokeContent;
	public void  SetWebCallback(IUrlLoading JokeContent)
	{
		m_JokeContent = JokeContent;
	}
	@Override  
	public boolean shouldOverrideUrlLoading(WebView view, String strUrl) {
		if(m_JokeContent!=null)
			return m_JokeContent.shouldOverrideUrlLoading(view,strUrl);
		else
			return false;
	}
}
