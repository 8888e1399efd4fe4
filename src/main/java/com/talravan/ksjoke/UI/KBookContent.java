/*
 * Shows one item at a time from the group named in the launching intent, with KBookContentService
 * loading the data and the flipper animating page changes. When the service reports new data
 * through NotifyDataSetChanged, the current item is pulled from the service and drawn by InitData.
 * Paging comes from the buttons, the D-pad, and taps on the outer thirds of the text; the volume
 * keys scroll within an item. onPause stores the service state plus a per-group scroll offset and
 * item id in preferences, and onResume posts kloadding to restore that offset.
 */
package com.talravan.ksjoke.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.talravan.ksjoke.Dialog.FontSizeDialog;
import com.talravan.ksjoke.Dialog.KBookListDialog;
import com.talravan.ksjoke.Dialog.ThemeDialog;
import com.talravan.ksjoke.Interface.IKListItemClickListener;
import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.Interface.KActivityStatus;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.Service.KBookContentService;
import com.talravan.ksjoke.bean.JokeData;
import com.talravan.ksjoke.bean.KBookListBean;
import com.talravan.ksjoke.db.DataParam;
import com.talravan.ksjoke.db.DataPersist;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.KAdvertisement;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.P;
import com.mobclick.android.MobclickAgent;

public class KBookContent extends Activity implements View.OnClickListener, KActivityStatus, INotifyDataSetChanged, IKListItemClickListener, View.OnTouchListener {
	private ViewFlipper flipper;
	private Button btPre, btNext, btList, btTheme, btFontSize, btFavoriten, btStatus;
	private LinearLayout lyTools, m_lyKListItemMain;
	private TextView title, desc, tvGroupName;
	/**
	 * Starts as an empty JokeData so onPause, onResume and the paging methods can read its group
	 * id and id before the service has delivered an item; NotifyDataSetChanged replaces it.
	 */
	private JokeData m_JokeData = new JokeData();
	private ScrollView svJoke;

	private KBookContentService m_HomeService;
	private int GroupID = 0;
	private String GroupName, GroupDesc, GroupLogoUrl;
	private int ItemCount = 0;
	/**
	 * Set from the intent extra "order", where 1 means true; it is passed unchanged to the service
	 * and the list dialog.
	 */
	private boolean order = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kbookcontent);
		KCommand.SetScreenBrightness(this);

		m_lyKListItemMain = (LinearLayout) findViewById(R.id.lyKListItemMain);
		m_lyKListItemMain.setBackgroundColor(KCommand.getBackGroupColor());

		flipper = (ViewFlipper) this.findViewById(R.id.ViewFlipper01);
		btPre = (Button) findViewById(R.id.btPre);
		btNext = (Button) findViewById(R.id.btNext);
		btList = (Button) findViewById(R.id.btList);
		btTheme = (Button) findViewById(R.id.btTheme);
		btFontSize = (Button) findViewById(R.id.btFontSize);
		btFavoriten = (Button) findViewById(R.id.btFavoriten);
		btPre.setOnClickListener(this);
		btNext.setOnClickListener(this);
		btList.setOnClickListener(this);
		btTheme.setOnClickListener(this);
		btFontSize.setOnClickListener(this);
		btFavoriten.setOnClickListener(this);

		svJoke = (ScrollView) findViewById(R.id.svJoke);
		svJoke.setOnClickListener(this);
		lyTools = (LinearLayout) findViewById(R.id.lyTools);
		tvGroupName = (TextView) findViewById(R.id.tvGroupName);

		title = (TextView) findViewById(R.id.tvTitle);
		desc = (TextView) findViewById(R.id.tvDesc);
		desc.setOnClickListener(this);
		desc.setOnTouchListener(this);

		LinearLayout m_lyHomeloading = (LinearLayout) findViewById(R.id.lyHomeLoading);
		btStatus = (Button) findViewById(R.id.btStatus);
		btStatus.setOnClickListener(this);

		// Must run before the advertisement and service setup below, because both read GroupID,
		// and the service also reads ItemCount and order, which are filled in here.
		LoadIntent();

		KAdvertisement av = new KAdvertisement();
		av.SetParam(this, R.id.KAdLayout, 101, false);
		av.Load(GroupID);

		m_HomeService = new KBookContentService(this, m_lyHomeloading, btStatus);
		m_HomeService.JokeInitData(GroupID, ItemCount, order, this);
		// Restores the toolbar visibility that KCommand keeps between sessions.
		SwitchTools(KCommand.GetToolsVisible(this));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		P.v("dispatchKeyEvent");
		// Volume key-up events are consumed here and never reach super; key-down events still pass
		// through and are handled in onKeyDown as scrolling.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		P.v("onKeyUp");
		// Every key-up is reported as handled, so none reaches the default handling.
		return true;
	}

	private void LoadIntent() {
		Intent in = getIntent();
		if (in != null) {
			GroupID = in.getIntExtra("id", 0);
			GroupName = in.getStringExtra("title");
			GroupDesc = in.getStringExtra("desc");
			GroupLogoUrl = in.getStringExtra("logourl");
			tvGroupName.setText(GroupName);
			// Missing extras fall back to id 0 and pagecount 1.
			ItemCount = in.getIntExtra("pagecount", 1);
			// A missing "order" extra defaults to 1, so order becomes true.
			int nOrder = in.getIntExtra("order", 1);
			if (nOrder == 1) {
				order = true;
			} else {
				order = false;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		m_HomeService.Save();
		// Preference keys are built from the group id, e.g. group 7 gives "7_scroll" and
		// "7_itemid"; kloadding reads the same keys back.
		SaveData.writePreferencesInt(this, m_JokeData.getGroupID() + "_scroll", svJoke.getScrollY());
		SaveData.writePreferencesInt(this, m_JokeData.getGroupID() + "_itemid", m_JokeData.getID());
		KCommand.PowerClose();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "ContentGroup", String.valueOf(m_JokeData.getGroupID()));
		// Scroll restoration runs 300 ms later on the main thread through kloadding rather than
		// immediately.
		new Handler().postDelayed(new kloadding(), 300);
		KCommand.PowerStart(this);
	}

	private int TextHeight() {
		// One volume-key page is the viewport height minus one text line and 30 px, so consecutive
		// pages overlap. E.g. a height of 800 with text size 20 gives 750.
		return svJoke.getHeight() - (int) desc.getTextSize() - 30;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		P.v("onKeyDown");
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			svJoke.scrollTo(0, svJoke.getScrollY() - TextHeight());
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			svJoke.scrollTo(0, svJoke.getScrollY() + TextHeight());
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			PrePage();
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			NextPage();
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
			svJoke.scrollTo(0, svJoke.getScrollY() - 50);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			svJoke.scrollTo(0, svJoke.getScrollY() + 50);
			return true;
		case KeyEvent.KEYCODE_MENU:
			SwitchTools();
			return true;
		// After finish the event still falls through to super.onKeyDown.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		}
		return super.onKeyDown(keyCode, msg);
	}

	private void SwitchTools(boolean isShow) {
		if (isShow) {
			lyTools.setVisibility(View.VISIBLE);
			tvGroupName.setVisibility(View.VISIBLE);
		} else {
			lyTools.setVisibility(View.GONE);
			tvGroupName.setVisibility(View.GONE);
		}
	}

	private void SwitchTools() {
		// Toggles by inverting the toolbar's current visibility.
		boolean isShow = lyTools.getVisibility() != View.VISIBLE;
		SwitchTools(isShow);
	}

	private void NextPage() {
		MobclickAgent.onEvent(this, "ContentGroup", String.valueOf(m_JokeData.getGroupID()));
		int nResult = m_HomeService.NextItem();
		P.v("NextPage Result=" + nResult);
		// Only a result of 0 from the service animates the flipper; any other result leaves the
		// view where it is. Animations are set on each call because PrePage uses the opposite
		// direction.
		if (nResult == 0) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			flipper.showNext();
		}
	}

	private void PrePage() {
		MobclickAgent.onEvent(this, "ContentGroup", String.valueOf(m_JokeData.getGroupID()));
		int nResult = m_HomeService.PreItem();
		P.v("PrePage Result=" + nResult);
		if (nResult == 0) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			flipper.showPrevious();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btList) {
			KBookListDialog DLG = new KBookListDialog();
			DLG.showdialog(KBookContent.this, 1, GroupID, GroupName, GroupDesc, GroupLogoUrl, ItemCount, order, this);
		} else if (id == R.id.btPre) {
			PrePage();
		} else if (id == R.id.btNext) {
			NextPage();
		} else if (id == R.id.btTheme) {
			new ThemeDialog().ShowDialog(KBookContent.this, this);
		} else if (id == R.id.btFavoriten) {
			AddFavoriten();
		} else if (id == R.id.btFontSize) {
			new FontSizeDialog().ShowDialog(KBookContent.this, this, true);
		} else if (id == R.id.tvDesc || id == R.id.svJoke || id == R.id.btStatus) {
			SwitchTools();
		}
	}

	public boolean InitData(JokeData kp) {
		// A null item shows an error toast and leaves the previous text on screen.
		if (kp == null) {
			Toast.makeText(this, "加载出错，请重新加载!", Toast.LENGTH_SHORT).show();
			return false;
		}

		title.setText(kp.getTitle());
		// The title is drawn 4 units larger than the body font size.
		title.setTextSize(KCommand.getTextFontSize() + 4);
		title.setTextColor(KCommand.getTextColor());
		desc.setText(kp.getDesc());
		desc.setTextSize(KCommand.getTextFontSize());
		desc.setTextColor(KCommand.getTextColor());
		btStatus.setTextColor(KCommand.getTextColor());

		// Each newly shown item starts at the top; any saved offset is reapplied only by
		// kloadding.
		svJoke.scrollTo(0, 0);
		return true;
	}

	private void AddFavoriten() {
		DataParam m_dbHandler = DataPersist.OpenWrite(this);
		// The database handle is closed before the result is reported. The codes are: 1 means
		// added, 2 means already present, and anything else means failure.
		int nResult = DataPersist.AddFavoriten(m_dbHandler, m_JokeData);
		DataPersist.closeDB(m_dbHandler);
		String sMsg = "";
		switch (nResult) {
		case 1:
			sMsg = "成功添加到您的收藏夹";
			break;
		case 2:
			sMsg = "收藏夹里已经存在";
			break;
		default:
			sMsg = "收藏失败";
		}
		Toast.makeText(this, sMsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean KActivityResult(int requestCode, int resultCode, int result, String sResult) {
		// Reapplies the current text and background colours from KCommand, e.g. after the theme
		// dialog; it always returns false.
		desc.setTextColor(KCommand.getTextColor());
		title.setTextColor(KCommand.getTextColor());
		btStatus.setTextColor(KCommand.getTextColor());
		m_lyKListItemMain.setBackgroundColor(KCommand.getBackGroupColor());
		return false;
	}

	@Override
	public void NotifyDataSetChanged(int nID, Object o) {
		// The service holds the current item; the id and object passed in are not used.
		m_JokeData = m_HomeService.get();
		InitData(m_JokeData);
	}

	@Override
	public void onItemClick(KBookListBean item) {
		// Moves the service to the chosen packet and item position.
		m_HomeService.SetPos(item.getPacketpos(), item.getItempos());
	}

	// Restores the saved scroll position if the same item is shown again
	public class kloadding implements Runnable {
		public void run() {
			// The saved offset is applied only when the shown item id matches the one stored for
			// its group; both reads default to 0.
			if (m_JokeData.getID() == SaveData.readPreferencesInt(KBookContent.this, (m_JokeData.getGroupID() + "_itemid"), 0)) {
				int nscroll = SaveData.readPreferencesInt(KBookContent.this, (m_JokeData.getGroupID() + "_scroll"), 0);
				svJoke.scrollTo(0, nscroll);
			}
		}
	}

	// Tapping the left third goes back a page, the right third forward
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Example: with a width of 600, a release at x < 200 goes back and x > 400 goes forward;
		// anything between returns false so the click handler can run. Other actions also return
		// false.
		boolean bRet = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			int width = desc.getWidth();
			int nPrePos = width / 3;
			int nNextPos = width / 3 * 2;
			if (ev.getX() < nPrePos) {
				PrePage();
				bRet = true;
			} else if (ev.getX() > nNextPos) {
				NextPage();
				bRet = true;
			}
			break;
		}
		return bRet;
	}
}
