/*
 * Home screen that lists joke groups in a grid whose adapter and item clicks both belong to the
 * shared KGroupManage instance. Init registers a broadcast receiver, queues NetVersionEvent and
 * LoadFaceEvent on SysEng, then loads and builds the group page before attaching the adapter. Each
 * resume re-applies brightness and background colour and rebuilds the page, and a broadcast
 * carrying msg 261 only redraws it. The Edit button toggles the adapter's delete mode, while the
 * other buttons open the settings, store and message board screens or the about dialog.
 */
package com.talravan.ksjoke.UI;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talravan.ksjoke.Dialog.AboutDialog;
import com.talravan.ksjoke.Dialog.ExitDialog;
import com.talravan.ksjoke.Event.LoadFaceEvent;
import com.talravan.ksjoke.Event.NetVersionEvent;
import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.file.KGroupManage;
import com.talravan.ksjoke.syseng.SysEng;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.T;
import com.mobclick.android.MobclickAgent;

public class Main extends Activity implements View.OnClickListener,
		INotifyDataSetChanged {
	private KGroupManage m_GroupManage;

	private LinearLayout m_lyJokeMain;

	private Button btEdit, btSetting, btComment, btAdd, btAbout;

	private GridView gvJokeHome;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// KGroupManage.GetHandler supplies the instance shared with the grid; it is also the item
		// click listener, so taps on groups are handled there and not in this activity.
		m_GroupManage = KGroupManage.GetHandler();
		setContentView(R.layout.main);
		m_lyJokeMain = (LinearLayout) findViewById(R.id.lyJokeMain);
		TextView title = (TextView) findViewById(R.id.titleText);
		title.setText(getTitle());
		btEdit = (Button) findViewById(R.id.btEdit);
		btEdit.setOnClickListener(this);
		btSetting = (Button) findViewById(R.id.btSetting);
		btSetting.setOnClickListener(this);
		btComment = (Button) findViewById(R.id.btComment);
		btComment.setOnClickListener(this);
		btAbout = (Button) findViewById(R.id.btAbout);
		btAbout.setOnClickListener(this);
		btAdd = (Button) findViewById(R.id.btAdd);
		btAdd.setOnClickListener(this);
		gvJokeHome = (GridView) findViewById(R.id.gvJokeHome);
		gvJokeHome.setOnItemClickListener(m_GroupManage);

		Init();
	}

	/**
	 * Order matters: the receiver is registered first, the context is given to m_GroupManage
	 * before ReadRAMFile and UpdateGroupPage(true), and the adapter is attached only after that
	 * first build.
	 */
	private void Init() {
		RegisterFilter();
		KCommand.Init(this);
		SysEng.getInstance().addEvent(new NetVersionEvent(this));
		SysEng.getInstance().addEvent(new LoadFaceEvent(this));
		m_GroupManage.SetContext(this);
		m_GroupManage.ReadRAMFile();
		m_GroupManage.UpdateGroupPage(true);
		gvJokeHome.setAdapter(m_GroupManage.getAdapter());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		KCommand.SetScreenBrightness(this);
		// The colour is read again on every resume, so a change made on the settings screen shows
		// as soon as the user returns.
		m_lyJokeMain.setBackgroundColor(KCommand.getBackGroupColor());
		m_GroupManage.UpdateGroupPage(false);
		m_GroupManage.notifyDataSetChanged();
		// With no SD card only a short toast is shown (pictures cannot be displayed or cached);
		// the screen keeps working.
		if (!T.checkSDCard()) {
			String szTip = "未找到SD卡.图片将不能显示,也不能做缓存";
			Toast.makeText(this, szTip, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver that Init registered, so each onCreate and onDestroy pair registers
		// exactly one receiver and releases it.
		UnRegisterFilter();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean ret = true;
		// Back never finishes the activity directly; it opens a confirmation dialog, and the key
		// is reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Close();
		} else
			ret = super.onKeyDown(keyCode, msg);
		return ret;
	}

	protected void Close() {
		ExitDialog.showdialog(this, "您确定要退出吗？");
	}

	public void RegisterFilter() {
		receiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		// The action string comes from KCommand.getNetFilter, so only broadcasts that use that
		// action reach this receiver.
		filter.addAction(KCommand.getNetFilter(this));
		registerReceiver(receiver, filter);
	}

	public void UnRegisterFilter() {
		unregisterReceiver(receiver);
	}

	/**
	 * Set only by RegisterFilter and still null before Init runs.
	 */
	private UpdateReceiver receiver;

	/**
	 * A non-static inner class, so it can reach this activity's m_GroupManage.
	 */
	public class UpdateReceiver extends BroadcastReceiver {
		String szMessage;

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "msg" extra reads as 0, which matches no case, so the broadcast is
			// ignored.
			int msg = intent.getIntExtra("msg", 0);
			switch (msg) {
			case 261:
				m_GroupManage.notifyDataSetChanged();
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btSetting:
			startActivity(new Intent(this, kjokesetting.class));
			break;
		case R.id.btAdd:
			startActivity(new Intent(this, JokeStore.class));
			break;
		case R.id.btComment:
			startActivity(new Intent(this, MessageBoard.class));
			break;
		case R.id.btAbout:
			new AboutDialog().showDialog(this);
			break;
		case R.id.btEdit:
			// Flips the adapter's delete-mode flag, then labels the button "done" while deletion
			// is on and "edit" while it is off; notifyDataSetChanged redraws the grid in the new
			// mode.
			m_GroupManage.getAdapter().SetDelVisible(
					!m_GroupManage.getAdapter().GetDelVisible());
			if (m_GroupManage.getAdapter().GetDelVisible())
				btEdit.setText("完成");
			else
				btEdit.setText("编辑");
			m_GroupManage.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Declared for INotifyDataSetChanged; this screen does nothing with the callbacks.
	 */
	@Override
	public void NotifyDataSetChanged(int cmd, Object e) {

	}

}
