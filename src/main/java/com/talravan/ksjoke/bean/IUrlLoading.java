/*
 * Single-method contract with the signature of WebViewClient's shouldOverrideUrlLoading, taking
 * the WebView and the URL being loaded.
 */
package com.talravan.ksjoke.bean;

import android.webkit.WebView;

public interface IUrlLoading {
	boolean shouldOverrideUrlLoading(WebView view, final String url);
}
