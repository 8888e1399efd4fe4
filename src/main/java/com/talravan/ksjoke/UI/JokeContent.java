/*
 * Shows stored joke entries one at a time from a paged in-memory window, with a full list to pick
 * from. onCreate reads the entry flag, start position and group from the intent and counts the
 * rows. ConvertPos splits the position into a page start and an in-page offset, then one page of
 * JokeData is loaded into coll and the full KJLData list into the list view. Buttons, menu items,
 * broadcasts to UpdateReceiver and list taps move m_nfirstVisibleItem and itemPos, reload coll
 * when the page changes, then call ContentChanged to set m_JokeData and render it. The entry flag
 * also picks the visible buttons and whether viewing writes back to the database.
 */
package com.talravan.ksjoke.UI;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.talravan.ksjoke.Adapter.KJLAdapter;
import com.talravan.ksjoke.Interface.ImageCallback;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.bean.JokeData;
import com.talravan.ksjoke.bean.KJLData;
import com.talravan.ksjoke.db.DataParam;
import com.talravan.ksjoke.db.DataPersist;
import com.talravan.ksjoke.total.KTotal;
import com.talravan.ksjoke.util.AsyncImageLoader;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.webview.KWebView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

/**
 * 笑料的内容
 *
 */
public class JokeContent extends Activity implements View.OnClickListener,
		MenuItem.OnMenuItemClickListener, AdapterView.OnItemClickListener {
	/**
	 * Registered in onCreate through RegisterFilter and unregistered in onDestroy, so it lives
	 * exactly as long as the activity.
	 */
	private UpdateReceiver receiver;
	/**
	 * Absolute index of coll's first row; every assignment keeps it 0 or a step of
	 * m_nvisibleItemCount.
	 */
	private int m_nfirstVisibleItem = 0;// 第一个可见目录索引
	/**
	 * Page size: the row count each JokeDataList call loads into coll, and the divisor in all
	 * position arithmetic.
	 */
	private int m_nvisibleItemCount = 10;// 可见目录中的总共的个数
	/**
	 * Rows for the current flag and group; recounted after a delete so wrap-around and the
	 * "(n/total)" status stay in step.
	 */
	private int m_ntotalItemCount = 0;// 条目总数
	/**
	 * Item on screen; null until ContentChanged succeeds, and most click and menu actions do
	 * nothing while it is null.
	 */
	private JokeData m_JokeData = null;
	/**
	 * Current page of items; itemPos indexes it and m_nfirstVisibleItem + itemPos is the absolute
	 * position.
	 */
	private ArrayList<JokeData> coll = null;
	public ArrayList<KJLData> lvcoll = null;// 笑料列表
	/**
	 * When true, ContentChanged updates an item's flag from 0 to 1 on first display; set by
	 * SwitchInit.
	 */
	private boolean m_bEUKFlag = false;// 是否修正状态
	/**
	 * When true, ContentChanged records each displayed item through DataPersist.AddLatestData; set
	 * by SwitchInit.
	 */
	private boolean m_bEAddLtestData = false;// 是否添加最新浏览数据
	private int itemPos;
	private int itemCount;
	private TextView tv;// 内容
	private TextView title;
	private ImageView iv;

	private KJLAdapter arrayAdapter;
	private LinearLayout flJokecontent;
	private FrameLayout frameJokecontent;
	private ListView lv;
	private WebView wv;
	private Button btFavoriten;// 收藏
	private Button btFontSize;// 字体大小
	private Button btShare;// 分享
	private Button btNext;// 下一条
	private Button btDel;// 删除
	private Button btComment;// 评论
	private Button btBack;// 返回

	private ViewFlipper flipper;
	private int m_nFlag;// 入口标记
	private int GroupID;// 分组ID
	/**
	 * Ids for views built in code; onClick resizes the picture only for imageid.
	 */
	private static final int tvid = 62280;
	private static final int imageid = 62281;
	private ScrollView svJoke;// 笑料内容界面
	private LinearLayout lyContentMain;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kcontent);
		KCommand.SetSensor(this);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		btFavoriten = (Button) findViewById(R.id.btFavoriten);
		btFontSize = (Button) findViewById(R.id.btFontSize);
		btShare = (Button) findViewById(R.id.btShare);
		btNext = (Button) findViewById(R.id.btNext);
		btDel = (Button) findViewById(R.id.btDel);
		btComment = (Button) findViewById(R.id.btComment);
		btBack = (Button) findViewById(R.id.btBack);
		flJokecontent = (LinearLayout) findViewById(R.id.flJokecontent);
		frameJokecontent = (FrameLayout) findViewById(R.id.frameJokecontent);
		lyContentMain = (LinearLayout) findViewById(R.id.lyContentMain);
		svJoke=(ScrollView)findViewById(R.id.svJoke);
		lv = (ListView) findViewById(R.id.lvJokelist);
		lv.setOnItemClickListener(this);
		lv.setItemsCanFocus(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		title = new TextView(this);
		title.setId(tvid);
		title.setMinimumWidth(120);
		title.setVisibility(View.VISIBLE);
		title.setOnClickListener(this);
		flJokecontent.addView(title);
		iv=new ImageView(this);
		iv.setId(imageid);
		iv.setOnClickListener(this);
		flJokecontent.addView(iv);
		wv=new KWebView(this);
		wv.setId(tvid);
		wv.setMinimumWidth(120);
		wv.setVisibility(View.VISIBLE);
		wv.setSelected(false);
		wv.setOnClickListener(this);
		flJokecontent.addView(wv);
		tv = new TextView(this);
		tv.setId(tvid);
		tv.setMinimumWidth(120);
		tv.setMinimumHeight(120);
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(this);
		flJokecontent.addView(tv);
		
		
		tv.setOnClickListener(this);
		btFavoriten.setOnClickListener(this);
		btShare.setOnClickListener(this);
		btNext.setOnClickListener(this);
		btDel.setOnClickListener(this);
		btComment.setOnClickListener(this);
		btBack.setOnClickListener(this);
		// Any failure while reading the intent or counting rows is only printed, leaving flag 0,
		// group 0 and whatever position was already set.
		try {
			m_nFlag = 0;// 收藏入口
			int pos = 0;
			GroupID = 0;
			Intent intent = getIntent();
			if (intent != null) {
				m_nFlag = intent.getIntExtra("flag", 0);
				pos = intent.getIntExtra("pos", 0);
				GroupID = intent.getIntExtra("gid", 0);
			}
			DataParam m_dbHandler = DataPersist.OpenRead(this);
			itemCount = DataPersist.GetCount(m_dbHandler, m_nFlag, GroupID);
			DataPersist.closeDB(m_dbHandler);
			m_ntotalItemCount = itemCount;
			// Turns the absolute start position into a page start and offset, e.g. pos 23 gives
			// page start 20 and itemPos 3.
			ConvertPos(pos);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		SwitchInit(m_nFlag);
		coll = JokeDataList(m_nfirstVisibleItem, m_nvisibleItemCount, GroupID,
				m_nFlag);
		// finish() does not end onCreate, so the remaining setup still runs before the activity
		// closes.
		if (coll.size() == 0) {
			Toast.makeText(this, "请更新数据,该列表没有数据", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		ChangeForm(m_nFlag);
		RegisterFilter();
		
		DataParam m_dbHandler = DataPersist.OpenRead(this);
		// Loads every row from 0 to the total into the list, unlike coll, which holds one page.
		lvcoll=DataPersist.KJokeList(m_dbHandler, 0, m_ntotalItemCount, GroupID, m_nFlag);
		DataPersist.closeDB(m_dbHandler);
		arrayAdapter=new KJLAdapter(getBaseContext(),lvcoll);
		lv.setAdapter(arrayAdapter);
		// The activity opens on the list scrolled to the current page start; content stays hidden
		// until an item is tapped.
		lv.setSelection(m_nfirstVisibleItem);
		tv.setVisibility(View.INVISIBLE);
		lv.setVisibility(View.VISIBLE);
		svJoke.setVisibility(View.GONE);
		ThemeMode();
		
	}

	public void RegisterFilter() {
		receiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(KCommand.getReaderFilter(this));
		this.registerReceiver(receiver, filter);
	}

	public void UnRegisterFilter() {
		this.unregisterReceiver(receiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		KCommand.PowerClose();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		KCommand.PowerStart(this);
		KCommand.SetScreenBrightness(this);
		this.tv.setTextSize(KCommand.getTextFontSize());
	}

	/**
	 * 转换位置
	 * 
	 * @param pos
	 * @return 内容的位置
	 */
	public int ConvertPos(int pos) {
		// Example with page size 10: pos 37 gives itemPos 7 and m_nfirstVisibleItem 30.
		itemPos = pos % m_nvisibleItemCount;
		m_nfirstVisibleItem = pos / m_nvisibleItemCount * m_nvisibleItemCount;
		return itemPos;
	}

	/**
	 * 初始化
	 * 
	 * @param nFlag
	 *            入口标记
	 */
	public void SwitchInit(int nFlag) {
		// Flags 0 and 1 enable both write-backs, 2 only the flag update, 3 and unknown flags
		// neither.
		switch (nFlag) {
		case 0:// 收藏
			m_bEUKFlag = true;
			m_bEAddLtestData = true;
			break;
		case 1:// 今日更新
			m_bEUKFlag = true;
			m_bEAddLtestData = true;
			break;
		case 2:// 草稿编辑
			m_bEUKFlag = true;
			m_bEAddLtestData = false;
			break;
		case 3:// 随机浏览
			m_bEUKFlag = false;
			m_bEAddLtestData = false;
			break;
		default:
			m_bEUKFlag = false;
			m_bEAddLtestData = false;
		}
	}

	/**
	 * 改变按钮界面
	 * 
	 * @param flag
	 */
	private void ChangeForm(int flag) {
		// Also called from onConfigurationChanged so the per-flag button visibility is applied
		// again; an unknown flag disables every button, the back button included.
		btFontSize.setVisibility(View.GONE);
		switch (flag) {
		case 0:// 收藏
			btNext.setVisibility(View.GONE);
			btDel.setVisibility(View.GONE);
			break;
		case 1:// 今日更新
			btNext.setVisibility(View.GONE);
			btDel.setVisibility(View.GONE);
			break;
		case 2:// 草稿编辑
			btFavoriten.setVisibility(View.GONE);
			btComment.setVisibility(View.GONE);
			break;
		case 3:// 随机浏览
			btFavoriten.setVisibility(View.GONE);
			btDel.setVisibility(View.GONE);
			btShare.setVisibility(View.GONE);
			btComment.setVisibility(View.GONE);
			break;
		default:
			btNext.setEnabled(false);
			btFavoriten.setEnabled(false);
			btShare.setEnabled(false);
			btDel.setEnabled(false);
			btComment.setEnabled(false);
			btBack.setEnabled(false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ChangeForm(m_nFlag);
	}

	/**
	 * 获取要更新的数据
	 * 
	 * @param StartIndex
	 *            开始索引
	 * @param length
	 *            获取长度
	 * @param Groupid
	 *            分组ID
	 * @param nFlag
	 *            更新类别标识
	 * @return 返回数据的Arraylist
	 */
	private ArrayList<JokeData> JokeDataList(int StartIndex, int length,
			int Groupid, int nFlag) {
		// Each call opens its own read handle and closes it before returning the page.
		DataParam m_dbHandler = DataPersist.OpenRead(this);
		ArrayList<JokeData> result = DataPersist.KJokeContent(m_dbHandler,
				StartIndex, length, Groupid, nFlag);
		DataPersist.closeDB(m_dbHandler);
		return result;
	}

	/**
	 * 添加到收藏夹中
	 */
	private void AddFavoriten() {
		if (m_JokeData != null) {
			DataParam m_dbHandler = DataPersist.OpenWrite(this);
			int result = DataPersist.AddFavoriten(m_dbHandler, m_JokeData);
			DataPersist.closeDB(m_dbHandler);
			String msg = "";
			// Result 1 means added, which is also counted through KTotal; 2 means already present;
			// anything else is reported as a failure.
			switch (result) {
			case 1:
				msg = "成功添加到您的收藏夹";
				KTotal.AddTotal(JokeContent.this, KTotal.RMark.Favoriten, m_JokeData
						.getID(), null);
				break;
			case 2:
				msg = "收藏夹里已经存在";
				break;
			default:
				msg = "插入失败";
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 前一条数据
	 */
	public void PreviousPage() {
		// At the first slot of a page the view moves to the last slot of the previous page. From
		// the very first item it wraps to the last one: with 23 rows and page size 10, page start
		// (22/10)*10 = 20 and itemPos 22%10 = 2.
		if (itemPos <= 0) {
			if (m_nfirstVisibleItem > 0) {
				m_nfirstVisibleItem = m_nfirstVisibleItem - m_nvisibleItemCount;
				itemPos = m_nvisibleItemCount - 1;
				coll = JokeDataList(m_nfirstVisibleItem, m_nvisibleItemCount,
						GroupID, m_nFlag);
				ContentChanged(itemPos, m_nFlag);
			} else {
				String msg = "已经到达最后一条";
				Toast.makeText(JokeContent.this, msg, Toast.LENGTH_SHORT).show();
				// 跳到最后一条的页与位置
				m_nfirstVisibleItem = ((m_ntotalItemCount - 1) / m_nvisibleItemCount)
						* m_nvisibleItemCount;
				itemPos = (m_ntotalItemCount - 1) % m_nvisibleItemCount;
				coll = JokeDataList(m_nfirstVisibleItem, m_nvisibleItemCount,
						GroupID, m_nFlag);
				ContentChanged(itemPos, m_nFlag);
			}

		} else if (coll.size() > itemPos) {
			// ContentChanged gets itemPos - 1 before the decrement, so both stay pointing at the
			// same item.
			ContentChanged(itemPos - 1, m_nFlag);
			itemPos--;
		} else {// 非正常
			Toast.makeText(JokeContent.this, getString(R.string.JokeContent_Error),
					Toast.LENGTH_SHORT).show();
		}
		// The flipper animation runs for every branch, including the error toast.
		flipper.setInAnimation(AnimationUtils.loadAnimation(JokeContent.this,
				R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(JokeContent.this,
				R.anim.push_right_out));
		flipper.showPrevious();
	}

	/**
	 * 下一条数据
	 */
	public void NextPage() {
		// True while an item exists after the absolute position. Example: start 10, itemPos 9,
		// total 23 gives 23 > 20 and 10 <= 10, so page 20 is loaded at offset 0. At absolute 22
		// the test fails and it wraps to the first item.
		if (m_ntotalItemCount > m_nfirstVisibleItem + itemPos + 1) {
			if (m_nvisibleItemCount <= itemPos + 1) {
				m_nfirstVisibleItem = m_nfirstVisibleItem
						+ m_nvisibleItemCount;
				itemPos = 0;
				coll = JokeDataList(m_nfirstVisibleItem, m_nvisibleItemCount,
						GroupID, m_nFlag);
				ContentChanged(0, m_nFlag);
			} else {
				ContentChanged(itemPos + 1, m_nFlag);
				itemPos++;
			}
		} else {
			String msg = "跳转到第一条";
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			m_nfirstVisibleItem = 0;
			coll = JokeDataList(m_nfirstVisibleItem, m_nvisibleItemCount,
					GroupID, m_nFlag);
			itemPos = 0;
			ContentChanged(itemPos, m_nFlag);
		}
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
		flipper.showNext();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// finish() does not return; with btBack's id no later branch matches, so nothing else
		// runs.
		if(id==R.id.btBack)
		{
			this.finish();
		}
		if (m_JokeData != null) {
			// Tapping the picture toggles two sizes. If its height is not wrap-content, it is
			// shown at natural size, centred and filling the width only when narrower than the
			// screen. Otherwise it is scaled to the screen width: a 240x300 image on a 480-pixel
			// screen gets scale 2 and height 600.
			if (id == imageid) {// 调整图片
				ViewGroup.LayoutParams param = iv.getLayoutParams();
				if (param.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
					Drawable drawImage = iv.getDrawable();
					 DisplayMetrics dm = new DisplayMetrics();  
					 getWindowManager().getDefaultDisplay().getMetrics(dm); 
					 if(dm.widthPixels<drawImage.getIntrinsicWidth()){
						 param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					 }else{
						 param.width = ViewGroup.LayoutParams.FILL_PARENT;
					 }
					param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					iv.setScaleType(ImageView.ScaleType.CENTER);
				} else {
					param.width = ViewGroup.LayoutParams.FILL_PARENT;
					Drawable drawImage = iv.getDrawable();
					iv.setScaleType(ImageView.ScaleType.FIT_START);
					 DisplayMetrics dm = new DisplayMetrics();  
					 getWindowManager().getDefaultDisplay().getMetrics(dm); 
					 float displayWidth=dm.widthPixels;
					 float scale=displayWidth/drawImage.getIntrinsicWidth();
					 float height=drawImage.getIntrinsicHeight();
					 param.height=(int) (scale*height);
				}
				iv.setLayoutParams(param);
			}
			
			if (id == R.id.btFavoriten) {// 收藏
				AddFavoriten();
			} else if (id == R.id.btShare) {// 分享
				KTotal.AddTotal(JokeContent.this, KTotal.RMark.share, m_JokeData
						.getID(), null);
				KCommand.SendShare(JokeContent.this, m_JokeData.getTitle(),m_JokeData.getDesc());
			} else if (id == R.id.btNext) {// 下一条
				NextPage();
			} else if (id == R.id.btDel) {
				// 删除内容控制
				if (m_ntotalItemCount <= m_nfirstVisibleItem + itemPos
						|| itemPos < 0) {// 非法状态
					String msg = "当前没有数据,返回首页";
					Toast.makeText(JokeContent.this, msg,
							Toast.LENGTH_SHORT).show();
					Bundle bundle = new Bundle();
					bundle.putInt("flag", m_nFlag);
					Intent intent = new Intent(JokeContent.this,
							KListItem.class);
					intent.putExtras(bundle);
					startActivity(intent);
					this.finish();
				} else {
					DelContentData(m_nFlag, m_JokeData.getID());
				}
			}
		}

	}

	/**
	 * 删除内容信息
	 * 
	 * @param flag
	 *            类别
	 * @return 已执行删除返回true 反之 false
	 */
	private boolean DelContentData(int flag, int ID) {
		// Only flag 2 deletes anything; other flags leave the data alone and return false.
		boolean flag_result = false;
		if (m_JokeData != null) {
			DataParam m_dbHandler = DataPersist.OpenWrite(this);
			switch (flag) {
			case 2: {
				String TableName = "KProductList";
				KTotal.AddTotal(this, KTotal.RMark.delete, m_JokeData.getID(), null);
				// Deletes by the first PL_FIELD column, then recounts with the same write handle.
				DataPersist.KDelete(m_dbHandler, TableName,
						DataPersist.PL_FIELD[0] + "=" + ID);
				m_ntotalItemCount = DataPersist.GetCount(m_dbHandler, flag,
						GroupID);
				// If the delete emptied the current page, step back one page to its last slot,
				// e.g. total 21 to 20 with page start 20 moves to start 10, itemPos 9.
				if (m_ntotalItemCount <= m_nfirstVisibleItem) {
					if (m_nfirstVisibleItem > 0) {
						m_nfirstVisibleItem = m_nfirstVisibleItem
								- m_nvisibleItemCount;
						itemPos = m_nvisibleItemCount - 1;
					}
				}
				coll = DataPersist.KJokeContent(m_dbHandler,
						m_nfirstVisibleItem, m_nvisibleItemCount, GroupID, flag);
				DataPersist.closeDB(m_dbHandler);
				// After reloading, itemPos is clamped to the page's last index; an empty page
				// makes it -1, which the next check turns into a return to the list.
				if (coll.size() <= itemPos) {
					itemPos = coll.size() - 1;
				}
				if (coll.size() <= itemPos || itemPos < 0) {// 非法状态
					String msg = "当前没有数据,返回首页";
					Toast.makeText(JokeContent.this, msg, Toast.LENGTH_SHORT)
							.show();
					Bundle bundle = new Bundle();
					bundle.putInt("flag", flag);
					Intent intent = new Intent(JokeContent.this,
							KListItem.class);
					intent.putExtras(bundle);
					startActivity(intent);
					this.finish();
				} else {
					ContentChanged(itemPos, m_nFlag);
				}
				flag_result = true;
			}
				break;
			}
		}
		return flag_result;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (m_JokeData != null) {
			// Items are matched by title text, the same strings onCreateOptionsMenu adds;
			// returning false leaves the click unconsumed.
			if (item.getTitle().equals("上一条")) {
				PreviousPage();
			}
			if (item.getTitle().equals("下一条")) {
				NextPage();
			} else if (item.getTitle().equals("收藏")) {// 收藏
				AddFavoriten();

			} else if (item.getTitle().equals("共享")) {// 分享
				KTotal.AddTotal(JokeContent.this, KTotal.RMark.share, m_JokeData
						.getID(), null);
				KCommand.SendShare(JokeContent.this, m_JokeData.getTitle(),m_JokeData.getDesc());
			} else if (item.getTitle().equals("返回")) {// 返回
				finish();
			}
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuItem;
		menuItem = menu.add("上一条");
		menuItem.setOnMenuItemClickListener(this);
		menuItem = menu.add("下一条");
		menuItem.setOnMenuItemClickListener(this);
		menuItem = menu.add("返回");
		menuItem.setOnMenuItemClickListener(this);
		return super.onCreateOptionsMenu(menu);
	}

	private boolean ContentChanged(int pos, int flag) {
		boolean result = false;
		// An out-of-range pos only shows an error, leaving m_JokeData on the previous item.
		if (pos >= coll.size()) {
			Toast.makeText(JokeContent.this, getString(R.string.JokeContent_Error),
					Toast.LENGTH_SHORT).show();
		} else {
			m_JokeData = coll.get(pos);
			// 状态修改
			if (m_bEUKFlag && m_JokeData.getFlag() == 0) {
				DataParam m_dbHandler = DataPersist.OpenWrite(JokeContent.this);
				DataPersist.UpdateKFlag(m_dbHandler, 1, m_JokeData.getID(),
						flag);
				DataPersist.closeDB(m_dbHandler);
			}
			// 添加最新浏览
			if (m_bEAddLtestData) {
				DataParam m_dbHandler = DataPersist.OpenWrite(JokeContent.this);
				DataPersist.AddLatestData(m_dbHandler, m_JokeData);
				DataPersist.closeDB(m_dbHandler);
			}
			DataParam dbHandler = DataPersist.OpenRead(this);
			m_JokeData.setGroupName(KCommand.KGroupName(this, m_JokeData
					.getGroupID()));
			DataPersist.closeDB(dbHandler);
			// Absolute 1-based position over the total, e.g. page start 20, pos 2 and 23 rows give
			// "(23/23)".
			String TitleStatus = "(" + (m_nfirstVisibleItem + pos + 1) + "/"
					+ m_ntotalItemCount + ")";

			StringBuilder strHtml = new StringBuilder();

			strHtml.append("标题：");
			strHtml.append(m_JokeData.getTitle());
			strHtml.append(" ");
			strHtml.append(TitleStatus);
			strHtml.append("\n");

			strHtml.append("来源:" + m_JokeData.getAuthor());
			strHtml.append("\n");
			// The group line is added only for a non-empty group name.
			if (m_JokeData.getGroupName().length() > 0) {
				strHtml.append("分组:" + m_JokeData.getGroupName());
				strHtml.append("\n");
			}
			strHtml.append("更新时间:");

			strHtml.append(m_JokeData.getPubDate() + "\n");
			title.setText(strHtml);
			// The image view is hidden first, so the previous item's picture stays hidden unless
			// the new item's image arrives. The web view is emptied for an item without a page.
			iv.setVisibility(View.GONE);
			if (m_JokeData.getWebUrl()!=null&&m_JokeData.getWebUrl().length() > 0) {
				wv.loadUrl(m_JokeData.getWebUrl());
			} else
				wv.loadUrl("about:blank");
			if (m_JokeData.getImgUrl()!=null&&m_JokeData.getImgUrl().length() > 0) {
				AsyncImageLoader imageLoader = AsyncImageLoader
						.GetObject(JokeContent.this);
				// A non-null return is shown at once; the callback covers an image that arrives
				// later.
				Drawable drawImage = imageLoader.loadDrawable(m_JokeData
						.getImgUrl(), new ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// A late image of an item already left is not shown.
						if (imageDrawable != null && imageUrl.equals(m_JokeData.getImgUrl())) {
							iv.setImageDrawable(imageDrawable);
							iv.setVisibility(View.VISIBLE);
						}
					}
				});
				if (drawImage != null) {// 图片加载成功
					iv.setImageDrawable(drawImage);
					iv.setVisibility(View.VISIBLE);
				}
			}
			tv.setText(m_JokeData.getDesc());
			result = true;
		}
		return result;
	}

	/**
	 * 页面主题模式设置
	 */
	private void ThemeMode() {
		// Colours and font size from KCommand go to the text, title and both containers; onResume
		// reapplies only the body font size.
		int BackGroupColor = KCommand.getBackGroupColor();
		int TextColor = KCommand.getTextColor();
		tv.setBackgroundColor(BackGroupColor);
		tv.setTextColor(TextColor);
		title.setBackgroundColor(BackGroupColor);
		title.setTextColor(TextColor);
		frameJokecontent.setBackgroundColor(BackGroupColor);
		lyContentMain.setBackgroundColor(BackGroupColor);
		tv.setTextSize(KCommand.getTextFontSize());
		title.setTextSize(KCommand.getTextFontSize());
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered before the activity is torn down so no broadcast reaches it
		// afterwards.
		UnRegisterFilter();
		super.onDestroy();
		if (coll != null)
			coll.clear();
		// arrayAdapter is cleared only with lvcoll, since both are set together in onCreate and
		// ShowListView.
		if (lvcoll != null) {
			lvcoll.clear();
			arrayAdapter.clear();
		}
	}

	public class UpdateReceiver extends BroadcastReceiver {
		String szMessage;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Extra 1 steps back and 2 forward; other values are ignored. Unlike the menu, these
			// calls do not check m_JokeData.
			int msg = intent.getIntExtra("msg", 0);
			switch (msg) {
			case 1:// 上一条新闻
				PreviousPage();
				break;
			case 2:// 下一条新闻
				NextPage();
				break;
			}
		}
	}

    //显示或隐藏ListView
	public void ShowListView()
	{
		// Switching to content needs an item already shown. Switching to the list reloads all rows
		// each time, so deletions appear, and scrolls to the current page start.
		if(lv.getVisibility()==View.VISIBLE&&m_JokeData!=null)
		{
			lv.setVisibility(View.INVISIBLE);
			tv.setVisibility(View.VISIBLE);
			svJoke.setVisibility(View.VISIBLE);
		}
		else{
			tv.setVisibility(View.INVISIBLE);
			lv.setVisibility(View.VISIBLE);
			DataParam m_dbHandler = DataPersist.OpenRead(this);
			lvcoll=DataPersist.KJokeList(m_dbHandler, 0, m_ntotalItemCount, GroupID, m_nFlag);
			DataPersist.closeDB(m_dbHandler);
			arrayAdapter=new KJLAdapter(getBaseContext(),lvcoll);
			lv.setAdapter(arrayAdapter);
			lv.setSelection(m_nfirstVisibleItem);
			svJoke.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is absolute, so ConvertPos turns e.g. position 15 into page start 10
		// and offset 5 before that page is loaded and shown.
		int itempos = ConvertPos(position);
		coll = JokeDataList(m_nfirstVisibleItem, m_nvisibleItemCount,
				GroupID, m_nFlag);
		ContentChanged(itempos, m_nFlag);
		lv.setVisibility(View.INVISIBLE);
		tv.setVisibility(View.VISIBLE);
		svJoke.setVisibility(View.VISIBLE);
	}
	
	

}
