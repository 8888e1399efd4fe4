/*
 * Hides the WebView when a page load reports an error and shows it otherwise, and hands
 * URL-loading decisions to an optional callback. onReceivedError sets the error flag, and
 * onPageFinished reads it to choose visibility, then resets it to 0 so the next load starts clean.
 */
package com.talravan.ksjoke.webview;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talravan.ksjoke.bean.IUrlLoading;
import com.talravan.ksjoke.util.P;

public class KWebStatusClient extends WebViewClient {
	private WebView m_view = null;
	private int errorcode =0;
	public KWebStatusClient(WebView webView){
		this.m_view = webView;
	}

	private IUrlLoading m_JokeContent;
	public void  SetWebCallback(IUrlLoading JokeContent)
	{
		m_JokeContent = JokeContent;
	}
	@Override  
	public boolean shouldOverrideUrlLoading(WebView view, String strUrl) {
		P.v("web", "strUrl="+strUrl);
		// With no callback set, returning false lets the WebView load the URL itself.
		if(m_JokeContent!=null)
			return m_JokeContent.shouldOverrideUrlLoading(view,strUrl);
		else
			return false;
	}
	
	@Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        errorcode=-1;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (errorcode==0){
        	m_view.setVisibility(View.VISIBLE);
        }
        else {
        	m_view.setVisibility(View.GONE);
        }
        errorcode = 0;
    }
}
