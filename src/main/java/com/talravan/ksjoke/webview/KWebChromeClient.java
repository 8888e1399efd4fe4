/*
 * Empty WebChromeClient subclass, so all default browser-chrome behaviour is kept.
 */
package com.talravan.ksjoke.webview;

import android.webkit.WebChromeClient;

public class KWebChromeClient extends WebChromeClient{
}
