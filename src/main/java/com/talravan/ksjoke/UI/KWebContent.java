/*
 * Shows a web page whose address arrives in the "websiteurl" intent extra, inside a KWebView built
 * in code and added to the flJokecontent layout. A toolbar moves back in the page history, reloads
 * or closes the screen, and the volume keys page the view up and down. onResume and onPause pair
 * the MobclickAgent calls and KCommand's PowerStart and PowerClose, and screen brightness is
 * applied on create and again on every resume.
 */
package com.talravan.ksjoke.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.webview.KWebStatusClient;
import com.talravan.ksjoke.webview.KWebView;
import com.mobclick.android.MobclickAgent;

public class KWebContent extends Activity implements View.OnClickListener {

	/**
	 * Fixed id for the web view created in code; none of the R.id branches in onClick compare
	 * against it, so taps on the view do nothing there.
	 */
	private static final int tvid = 62280;

	private WebSettings webSet;

	private Button btPre, btNext, btBack, btRefresh;

	private LinearLayout lyTools;

	private LinearLayout flJokecontent;

	private WebView wv;

	private String webSideUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webcontent);

		lyTools = (LinearLayout) findViewById(R.id.lyTools);
		// If there is no intent or no extra, webSideUrl stays null and is still handed to loadUrl
		// below.
		try {
			Intent intent = this.getIntent();
			if (intent != null) {
				webSideUrl = intent.getStringExtra("websiteurl");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		btPre = (Button) findViewById(R.id.btPre);
		btNext = (Button) findViewById(R.id.btNext);
		btBack = (Button) findViewById(R.id.btBack);
		btRefresh = (Button) findViewById(R.id.btRefresh);
		flJokecontent = (LinearLayout) findViewById(R.id.flJokecontent);
		flJokecontent.setOnClickListener(this);
		// The view is created in code rather than from the layout and appended as the last child
		// of flJokecontent, so its settings can only be read after this point.
		wv = new KWebView(this);
		wv.setId(tvid);
		wv.setMinimumWidth(120);
		wv.setVisibility(View.VISIBLE);
		wv.setSelected(false);
		wv.setOnClickListener(this);
		flJokecontent.addView(wv);
		webSet = wv.getSettings();
		webSet.setSupportMultipleWindows(true);
		webSet.setJavaScriptEnabled(true);
		webSet.setSupportZoom(true);
		webSet.setBlockNetworkImage(false);
		// KWebStatusClient is given the same view it is attached to, and it is set before loadUrl
		// so that the first load already goes through it.
		wv.setWebViewClient(new KWebStatusClient(wv));
		wv.loadUrl(webSideUrl);
		wv.requestFocus();
		btPre.setOnClickListener(this);
		btNext.setOnClickListener(this);
		btRefresh.setOnClickListener(this);
		btBack.setOnClickListener(this);
		KCommand.SetScreenBrightness(this);
		lyTools.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Matches the PowerStart in onResume, so the two calls alternate with the activity's
		// visibility.
		KCommand.PowerClose();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		KCommand.PowerStart(this);
		KCommand.SetScreenBrightness(this);
		KCommand.SetSensor(this);
	}

	/**
	 * Page step for the volume keys: the visible height minus 30 px, so a strip of the old screen
	 * stays in view; for a view 800 px high each press scrolls 770 px.
	 */
	private int TextHeight() {
		return wv.getHeight() - 30;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		// Returning true for the volume keys consumes them, so the system volume does not change
		// while paging.
		boolean bRet = true;

		// Volume up/down scroll the page by roughly one screen
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

			wv.scrollTo(0, wv.getScrollY() - TextHeight());

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

			wv.scrollTo(0, wv.getScrollY() + TextHeight());
		} else {
			bRet = super.onKeyDown(keyCode, msg);
		}
		return bRet;
	}

	@Override
	public void onClick(View v) {
		// btNext has an empty branch, so pressing it does nothing.
		int id = v.getId();
		if (id == R.id.btBack) {
			this.finish();
		} else if (id == R.id.btPre) {
			wv.goBack();
		} else if (id == R.id.btNext) {

		} else if (id == R.id.btRefresh) {
			wv.reload();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
