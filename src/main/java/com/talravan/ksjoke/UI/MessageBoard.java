/*
 * Message board screen: a WebView shows the guestbook page, from a copy cached on the SD card or
 * else from a bundled asset, while NetWebPagebyFileEvent is queued to fetch defurl into the same
 * file. A fold-out panel collects a name and text, and Send shows a loading dialog and queues
 * NetAddMsgCommnetEvent with this activity as the listener. Results come back through
 * NotifyDataSetChanged, which hops to the UI thread: cmd 15 redraws from the cache, and cmd 13
 * loads the live page, closes the dialog and confirms the post. The name is kept in preferences
 * across visits.
 */
package com.talravan.ksjoke.UI;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talravan.ksjoke.Event.NetAddMsgCommnetEvent;
import com.talravan.ksjoke.Event.NetWebPagebyFileEvent;
import com.talravan.ksjoke.Event.StartLoadEvent;
import com.talravan.ksjoke.Event.StopLoadEvent;
import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.Interface.KActivityStatus;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.syseng.SysEng;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.T;
import com.mobclick.android.MobclickAgent;

import java.util.Random;

public class MessageBoard extends Activity implements KActivityStatus,
		INotifyDataSetChanged {
	private LinearLayout Layout1;
	/**
	 * The same file name is used for the SD card cache and for the asset fallback in RefreshPage.
	 */
	private final String strFile = "MessageBoard.html";
	private final String defurl = "http://joke.example/e/m/index.php?file=gbook";
	/**
	 * Replaced on every send, so the StopLoadEvent in the cmd 13 branch always closes the dialog
	 * from the latest send.
	 */
	private Dialog loaddialog = null;
	/**
	 * Created when the activity object is built, so it posts to the UI thread;
	 * NotifyDataSetChanged uses it for all view updates.
	 */
	private Handler handler = new Handler();
	private EditText etContent, etUserName;
	private WebView wvWebSide;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageboard);
		loaddialog = new Dialog(this);
		Button btBack = (Button) findViewById(R.id.btBack);
		btBack.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Back();
			}
		});
		Button btEdit = (Button) findViewById(R.id.btEdit);
		btEdit.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only VISIBLE counts as shown; a panel that is GONE or INVISIBLE becomes VISIBLE.
				if (Layout1.getVisibility() == View.VISIBLE)
					Layout1.setVisibility(View.GONE);
				else
					Layout1.setVisibility(View.VISIBLE);
			}
		});
		Layout1 = (LinearLayout) findViewById(R.id.Layout1);
		etContent = (EditText) findViewById(R.id.etContent);
		etUserName = (EditText) findViewById(R.id.etUserName);
		Button btSendComment = (Button) findViewById(R.id.btSendComment);
		btSendComment.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is checked before the text; if either is empty a toast is shown and
				// nothing is queued.
				if (etUserName.length() <= 0) {
					String msg = "请填写您的姓名!";
					Toast.makeText(MessageBoard.this, msg, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (etContent.length() <= 0) {
					String msg = "您并没有提交任何内容.请填写内容在提交";
					Toast.makeText(MessageBoard.this, msg, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				String szName = etUserName.getText().toString();
				String szContent = etContent.getText().toString();
				loaddialog = new Dialog(MessageBoard.this);
				// The dialog is started through addSynchEvent with an 8000 ms value, while the
				// send itself is queued separately with addEvent.
				SysEng.getInstance().addSynchEvent(
						new StartLoadEvent(MessageBoard.this, loaddialog,
								"正在发送数据...", 8000L));
				SysEng.getInstance().addEvent(
						new NetAddMsgCommnetEvent(MessageBoard.this, szName,
								szContent, MessageBoard.this));
				// The panel closes as soon as the send is queued, before any result arrives.
				Layout1.setVisibility(View.GONE);
			}
		});
		KCommand.SetScreenBrightness(this);

		wvWebSide = (WebView) findViewById(R.id.wvWebSide);
		wvWebSide.setSelected(false);
		wvWebSide.getSettings().setJavaScriptEnabled(true);
		wvWebSide.setWebChromeClient(new WebChromeClient());
		// The local copy is shown at once, then the fetch is queued; a later callback with cmd 15
		// runs RefreshPage again to pick up the new file.
		RefreshPage();
		SysEng.getInstance().addEvent(
				new NetWebPagebyFileEvent(this, defurl, strFile, this));

	}

	// Shows the cached page from the SD card, or the bundled asset if none
	private void RefreshPage() {
		// A null result means no cached copy exists, so the asset bundled with the app is read
		// instead.
		String buffer = SDFile.ReadSDFile(strFile);
		if (buffer != null) {
			// The base URL lets relative links and images in the saved HTML resolve against the
			// site.
			wvWebSide.loadDataWithBaseURL("http://joke.example", buffer,
					"text/html", "utf-8", "");
		} else {
			String data = T.StreamToString(T.getAssetFile(this, strFile));
			wvWebSide.loadDataWithBaseURL("http://joke.example", data,
					"text/html", "utf-8", "");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// Only a non-empty name is saved, so clearing the field never erases the stored name.
		if (etUserName.getText().length() > 0) {
			SaveData.writePreferencesString(this, "UserName", etUserName
					.getText().toString());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		String UserName = SaveData.readPreferencesString(this, "UserName");
		// On first use a name is made from the device model, "@" and a number from 0 to 8999, for
		// example "ModelX@4217", and saved at once so the same name comes back next time.
		if (UserName.equals("")) {
			UserName = Build.MODEL + "@" + new Random().nextInt(9000);
			SaveData.writePreferencesString(this, "UserName", UserName);
		}
		// The field is refilled on every resume; edits survive because onPause has already saved
		// any non-empty name.
		etUserName.setText(UserName);
	}

	@Override
	public boolean KActivityResult(int cmd, int msg, int arg1, String arg2) {
		// Returns false for every command; nothing is handled here.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean bResult = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Back();
		} else {
			bResult = super.onKeyDown(keyCode, msg);
		}
		return bResult;
	}

	public void Back() {
		this.finish();
	}

	@Override
	public void NotifyDataSetChanged(final int cmd, Object e) {
		// Events may call back from another thread, so the work is posted to the UI handler before
		// any view is touched.
		handler.post(new Runnable() {
			public void run() {
				switch (cmd) {
				case 15:
					RefreshPage();
					break;
				case 13:
					// After a post the live page is loaded directly rather than the cached file,
					// so the new message can appear.
					wvWebSide.loadUrl(defurl);
					SysEng.getInstance().addSynchEvent(
							new StopLoadEvent(MessageBoard.this, loaddialog));
					String msg = "提交成功";
					Toast.makeText(MessageBoard.this, msg, Toast.LENGTH_SHORT)
							.show();
					break;

				}
			}
		});

	}
}
