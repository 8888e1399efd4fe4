/*
 * An Android activity that shows one joke group in four tabs (Home, Favorite, Rank, Random) and
 * can open an item in an embedded HomeContent view. onCreate reads the group parameters from the
 * launching Intent, builds the views and their services in InitView, then loads the home list with
 * Refresh and shows its tab with SwitchForm. Every list shares a single item listener, which picks
 * the handler by the current tab in m_tFlag. A handler either hands the item to m_HomeView or
 * starts JokeContent. formPage decides whether clicks and keys are handled here or forwarded to
 * m_HomeView, and LoadIntent must run before InitView because InitView reads RankVisible, GroupID
 * and ItemCount.
 */
package com.talravan.ksjoke.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.talravan.ksjoke.Adapter.KJFAdapter;
import com.talravan.ksjoke.Adapter.KJHAdapter;
import com.talravan.ksjoke.Dialog.DownProgressDialog;
import com.talravan.ksjoke.Dialog.ExitDialog;
import com.talravan.ksjoke.Dialog.PackageDialog;
import com.talravan.ksjoke.Interface.IKListItemClickListener;
import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.Service.AdapterService;
import com.talravan.ksjoke.Service.MAdapterService;
import com.talravan.ksjoke.Service.RAdapterService;
import com.talravan.ksjoke.bean.KBookListBean;
import com.talravan.ksjoke.bean.KJFData;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.db.DataParam;
import com.talravan.ksjoke.db.DataPersist;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.AsyncImageLoader;
import com.talravan.ksjoke.util.KAdvertisement;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.P;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

public class KListItem extends Activity implements OnClickListener,
		OnItemClickListener, OnMenuItemClickListener,
		IKListItemClickListener,INotifyDataSetChanged{

	/**
	 * The tab being shown; SwitchForm stores it in m_tFlag, and onItemClick uses it to route
	 * clicks.
	 */
	public enum FormTag {
		Home, Favorite, Rank, Random
	};

	/**
	 * With List, onClick and onKeyDown act here; with any other value, both are forwarded to
	 * m_HomeView.
	 */
	public enum FormPage {
		List, Content
	}

	// 主框架
	public LinearLayout m_lyJokeMain;
	public LinearLayout m_lyKListItemMain;

	// 头部菜单
	private Button btRanking;
	private Button btFavoriten;
	private Button btHome;
	private Button btRandom;
	// 底部状态
	private Button btStatus;
	private Button btList;
	private Button btRefresh;
	private Button btRankRefresh;

	private Button btPre;
	private Button btNext;

	private LinearLayout m_lyRankingLoading;
	private LinearLayout m_lyRandomLoading;
	private LinearLayout m_lyHomeloading;
	// 随机列表
	private ListView m_lvJYRandom;
	private ViewGroup m_lyJYRandom;

	// 我的收藏
	private ListView m_lvJokeTypeFavoriten;

	private ArrayList<KJFData> m_alJokeFavorites; // 收藏分类
	// 浏览内容
	private HomeContent m_HomeView = new HomeContent();

	// 首页父项列表
	private ViewGroup m_lyJokeTypeHome;
	private ListView m_lvJokeTypeHome;

	// 排行列表
	private ViewGroup m_lyJokeTypeRanking;
	private ListView m_lvJokeTypeRanking;

	private ListView m_lvJIPageList;

	/**
	 * Read from the "RankVisible" extra, true unless the extra is set to something other than 1.
	 * When false, InitView hides the Rank button and never creates m_lvJokeTypeRanking or
	 * m_RankingService, so both stay null.
	 */
	private boolean RankVisible;

	// 状态标志
	private FormPage formPage = FormPage.List;
	/**
	 * Null until the first SwitchForm call in onCreate; onResume passes it back to SwitchForm to
	 * redisplay the same tab.
	 */
	private FormTag m_tFlag;
	/**
	 * Built by Refresh(Home) around the home service's array, so it is null before that call;
	 * NotifyDataSetChanged checks for null.
	 */
	private KJHAdapter m_HomeAdapter;
	
	private AdapterService m_RankingService;
	private RAdapterService m_RandomService;
	private MAdapterService m_HomeService;

	public FormPage getFormPage() {
		return formPage;
	}

	/**
	 * Only stores the value; neither switch branch does anything yet.
	 */
	public void setFormPage(FormPage formPage) {
		this.formPage = formPage;
		switch (formPage) {
		case List:

			break;
		case Content:
		{
			

		}
			break;
		}
	}

	// 传递参数
	private int GroupID = 0;
	private String GroupName;
	private String GroupDesc;
	private String GroupLogoUrl;
	/**
	 * Static, so its value is shared by every instance; when false, InitView hides the Random
	 * button and skips the random service.
	 */
	private static boolean RandomTag = true;
	/**
	 * Page count from the "pagecount" extra, 1 if missing; it is passed to the home and random
	 * services and caps the ranking page count in Refresh.
	 */
	private int ItemCount = 0;
	private boolean order = false;

	/**
	 * Swallows the release of either volume key so it goes no further; key-down events and all
	 * other keys still reach super.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		P.v("dispatchKeyEvent");
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Must run after LoadIntent. m_HomeView is initialised right after setContentView so it can
	 * find its views in the same layout.
	 */
	public void InitView() {
		setContentView(R.layout.klistitem);
		// 浏览内容
		m_HomeView.InitView(this);

		m_lyJokeMain = (LinearLayout) findViewById(R.id.lyJokeMain);
		m_lyKListItemMain = (LinearLayout)findViewById(R.id.lyKListItemMain);
				// 初始化控件
				// 主菜单
		btHome = (Button) findViewById(R.id.btHome);
		btRandom = (Button) findViewById(R.id.btRandom);
		btFavoriten = (Button) findViewById(R.id.btFavoriten);
		btRanking = (Button) findViewById(R.id.btRanking);

		m_lyJokeTypeHome = (ViewGroup) findViewById(R.id.lyJokeTypeHome);
		m_lyJokeTypeRanking = (ViewGroup) findViewById(R.id.lyJokeTypeRanking);
		m_lyJYRandom = (ViewGroup) findViewById(R.id.lyJYRandom);

		m_lyRankingLoading = (LinearLayout) findViewById(R.id.lyRankingLoading);
		if (RankVisible) {
			m_lyJokeTypeRanking.setVisibility(View.VISIBLE);
			btRanking.setVisibility(View.VISIBLE);
			m_lvJokeTypeRanking = (ListView) findViewById(R.id.lvJokeTypeRanking);
			m_RankingService = new AdapterService(this, m_lyRankingLoading);
			m_lvJokeTypeRanking.setOnScrollListener(m_RankingService);
			m_lvJokeTypeRanking.setOnItemClickListener(this);
		} else {
			m_lyJokeTypeRanking.setVisibility(View.GONE);
			btRanking.setVisibility(View.GONE);
		}

		m_lvJokeTypeHome = (ListView) findViewById(R.id.lvJokeTypeHome);
		m_lvJIPageList = (ListView) findViewById(R.id.lvJIPageList);
		m_lyHomeloading = (LinearLayout) findViewById(R.id.lyHomeLoading);
		btStatus = (Button) findViewById(R.id.btStatus);
		btStatus.setOnClickListener(this);
		m_HomeService = new MAdapterService(this, m_lyHomeloading,
				btStatus);
		m_lvJIPageList.setOnItemClickListener(this);
		m_lvJokeTypeHome.setOnItemClickListener(this);
		if (RandomTag) {
			btRandom.setVisibility(View.VISIBLE);
			m_lyRandomLoading = (LinearLayout) findViewById(R.id.lyRandomLoading);
			m_RandomService = new RAdapterService(this, m_lyRandomLoading);
			m_lvJYRandom = (ListView) findViewById(R.id.lvJYRandom);
			m_lvJYRandom.setOnItemClickListener(this);
			// Unlike the home list, which Refresh(Home) fills from onCreate, the random list gets
			// its adapter here, using GroupID and ItemCount.
			m_lvJYRandom.setAdapter(this.m_RandomService.RandomInit(GroupID,
					ItemCount));
		} else {
			btRandom.setVisibility(View.GONE);
		}

		m_lvJokeTypeFavoriten = (ListView) findViewById(R.id.lvJokeTypeFavoriten);

		m_lvJokeTypeFavoriten.setOnItemClickListener(this);

		btPre = (Button) findViewById(R.id.btPre);
		btNext = (Button) findViewById(R.id.btNext);

		btList = (Button) findViewById(R.id.btList);

		btRefresh = (Button) findViewById(R.id.btRefresh);
		btRefresh.setOnClickListener(this);

		btRankRefresh = (Button) findViewById(R.id.btRankRefresh);
		btRankRefresh.setOnClickListener(this);

		// 设置监听
		btPre.setOnClickListener(this);
		btNext.setOnClickListener(this);
		btList.setOnClickListener(this);
		btRanking.setOnClickListener(this);
		btFavoriten.setOnClickListener(this);
		btRandom.setOnClickListener(this);
		btHome.setOnClickListener(this);

		KCommand.SetSensor(this);
		KCommand.SetScreenBrightness(this);
		// onResume sets the same colour again, so a change made while the activity was paused
		// takes effect.
		this.m_lyKListItemMain.setBackgroundColor(KCommand.getBackGroupColor());
		KAdvertisement av = new KAdvertisement();
		av.SetParam(this, R.id.KAdLayout, 4, false);
		av.Load(GroupID);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Defaults when an extra is absent: id 0, pagecount 1, and order and RankVisible true. For
	 * example, "order" = 0 makes order false, and so does any value other than 1.
	 */
	private void LoadIntent() {
		Intent it = getIntent();
		if (it != null) {
			GroupID = it.getIntExtra("id", 0);
			GroupName = it.getStringExtra("title");
			GroupDesc = it.getStringExtra("desc");
			GroupLogoUrl = it.getStringExtra("logourl");
			ItemCount = it.getIntExtra("pagecount", 1);
			if (it.getIntExtra("order", 1) == 1) {
				order = true;
			} else {
				order = false;
			}
			if (it.getIntExtra("RankVisible", 1) == 1) {
				RankVisible = true;
			} else {
				RankVisible = false;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the fields read here drive InitView, and Refresh(Home) creates
		// m_HomeAdapter before SwitchForm(Home) asks it to redraw.
		LoadIntent();
		InitView();
		setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);
		Refresh(FormTag.Home);
		SwitchForm(FormTag.Home);
	}

	// about activity actions

	@Override
	protected void onResume() {
		super.onResume();
		// 设置SDK
		MobclickAgent.onResume(this);
		this.m_lyKListItemMain.setBackgroundColor(KCommand.getBackGroupColor());
		// m_tFlag is already set by onCreate. When the Favorite tab is showing, this re-reads the
		// favourites from the database, so changes made in another activity show up.
		SwitchForm(m_tFlag);
		KCommand.PowerStart(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		KCommand.PowerClose();
		AsyncImageLoader.GetObject(this).RemoveAll();
	}

	// 界面切换,Home为0，Favorite为1，Rank为2，Random为3
	public void SwitchForm(FormTag flag) {
		if (RankVisible) {
			m_lyJokeTypeRanking.setVisibility(View.GONE);
			btRanking.setTextColor(Color.WHITE);
			btRanking.setBackgroundResource(R.drawable.tabbg_selecter);
		}

		m_lyJokeTypeHome.setVisibility(View.GONE);
		m_lyJYRandom.setVisibility(View.GONE);
		m_lvJokeTypeFavoriten.setVisibility(View.GONE);

		btHome.setBackgroundResource(R.drawable.tabbg_selecter);
		btRandom.setBackgroundResource(R.drawable.tabbg_selecter);
		btFavoriten.setBackgroundResource(R.drawable.tabbg_selecter);

		btHome.setTextColor(Color.WHITE);
		btRandom.setTextColor(Color.WHITE);
		btFavoriten.setTextColor(Color.WHITE);

		switch (flag) {
		case Home:
			m_lvJokeTypeHome.setVisibility(View.VISIBLE);
			m_lvJIPageList.setVisibility(View.GONE);
			btHome.setBackgroundResource(R.drawable.tab_selected);
			btHome.setTextColor(Color.RED);
			m_lyJokeTypeHome.setVisibility(View.VISIBLE);
			this.NotifyDataSetChanged(0, null);
			break;
		case Favorite:
			btFavoriten.setBackgroundResource(R.drawable.tab_selected);
			btFavoriten.setTextColor(Color.RED);
			m_lvJokeTypeFavoriten.setVisibility(View.VISIBLE);
			Refresh(flag);
			break;
		case Rank:
			btRanking.setBackgroundResource(R.drawable.tab_selected);
			btRanking.setTextColor(Color.RED);
			m_lyJokeTypeRanking.setVisibility(View.VISIBLE);
			m_RankingService.notifyDataSetChanged();
			break;
		case Random:
			if (RandomTag) {
				m_lyJYRandom.setVisibility(View.VISIBLE);
				btRandom.setTextColor(Color.RED);
				btRandom.setBackgroundResource(R.drawable.tab_selected);
				m_RandomService.notifyDataSetChanged();
			}
			break;
		}

		m_tFlag = flag;
	}

	public void onHomeItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EnterContext(m_HomeService.get(position));
	}
	
	/**
	 * Tags the item with this group's ID and name, opens it in m_HomeView, and saves its ID under
	 * the key GroupID + "_ID" (group 7 gives "7_ID"). Refresh(Home) reads that key back, with
	 * default 1, to highlight the last opened item. It then highlights the item now, so
	 * m_HomeAdapter must already exist.
	 */
	public void EnterContext(KJHData kjhData)
	{
		kjhData.setGroupID(GroupID);
		kjhData.setGroupName(GroupName);
		m_HomeView.onResume(FormTag.Home, kjhData);
		//提交保存
		SaveData.writePreferencesInt(KListItem.this,String.valueOf(GroupID)+"_ID",
				kjhData.getID());
		//设置Select
		m_HomeAdapter.SetSelectID(kjhData.getID());
		m_HomeAdapter.notifyDataSetChanged();
	}

	public void onRandomItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (RandomTag)
			m_HomeView.onResume(FormTag.Random, m_RandomService.get(position));
	}

	public void onRankItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		m_HomeView.onResume(FormTag.Rank, m_RankingService.get(position));
	}

	/**
	 * A favourite group with a count of 0 or less only shows a toast. Otherwise JokeContent starts
	 * at position 0 with the group's flag and ID.
	 */
	public void onFavoritenItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		KJFData jfData = m_alJokeFavorites.get(position);
		if (jfData.getCount() <= 0) {
			final String szTitle = "该项没有数据";
			Toast.makeText(KListItem.this, szTitle, Toast.LENGTH_SHORT).show();
		} else {
			// 准备传送参数
			Bundle bundle = new Bundle();
			bundle.putInt("pos", 0);
			bundle.putInt("flag", jfData.getnFlag());
			bundle.putInt("gid", jfData.getID());
			Intent intent = new Intent(KListItem.this, JokeContent.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Each list registers this same listener, so the current tab, not the parent view, decides
	 * which handler runs. Any exception, such as a position outside the backing list, is only
	 * printed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			switch (this.m_tFlag) {
			case Home:
				onHomeItemClick(parent, view, position, id);
				break;
			case Favorite:
				onFavoritenItemClick(parent, view, position, id);
				break;
			case Rank:
				onRankItemClick(parent, view, position, id);
				break;
			case Random:
				onRandomItemClick(parent, view, position, id);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		return (formPage == FormPage.List) ? super.onKeyDown(keyCode, msg)
				: (m_HomeView.onKeyDown(keyCode, msg)) ? true : super
						.onKeyDown(keyCode, msg);
	}

	protected void Close() {
		ExitDialog.showdialog(KListItem.this, "您确定要退出吗？");
	}

	/**
	 * Home reads the saved selection, starts loading page 1 with this activity as the change
	 * callback, and wraps the service's array in a new adapter. Rank requests min(10, ItemCount)
	 * items: ItemCount 4 gives 4, and 25 gives 10. Favorite opens the database for reading, copies
	 * the groups, and closes it before building the adapter.
	 */
	private void Refresh(FormTag flag) {
		Log.v("KListItem", "Refresh flag=" + flag);
		switch (flag) {
		case Home: {
			// 初始化
			 int selectID = SaveData.readPreferencesInt(KListItem.this,
					String.valueOf(GroupID)+"_ID", 1);
			m_HomeService.JokeInitData(1, GroupID, ItemCount, order,
					this);// 首页条目
			m_HomeAdapter = new KJHAdapter(this, m_HomeService
					.Array());
			m_HomeAdapter.SetSelectID(selectID);
			m_lvJokeTypeHome.setAdapter(m_HomeAdapter);
		}
			break;
		case Rank: {
			// 排行
			int Rankpagecount = 10;
			if (ItemCount < Rankpagecount) {
				Rankpagecount = ItemCount;
			}
			m_lvJokeTypeRanking.setAdapter(this.m_RankingService
					.RankingInitData(2, GroupID, Rankpagecount));
		}
			break;
		case Favorite:// 收藏层
		{
			DataParam dbRHandler;
			dbRHandler = DataPersist.OpenRead(KListItem.this);// 打开数据库
			m_alJokeFavorites = DataPersist.KFavoritenGroup(dbRHandler); // 收藏分类
			DataPersist.closeDB(dbRHandler);
			KJFAdapter kjfAdapter = new KJFAdapter(
					KListItem.this,
					m_alJokeFavorites);
			m_lvJokeTypeFavoriten.setAdapter(kjfAdapter);
		}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only on the list page; otherwise the click goes to m_HomeView. btStatus and btList open
		// the same package dialog. btRanking switches tabs and then reloads the ranking, so every
		// tap queries it again.
		if (formPage == FormPage.List) {
			switch (v.getId()) {
			case R.id.btStatus:
			case R.id.btList:
				new PackageDialog().ShowDialog(KListItem.this,m_HomeService);
				break;
			case R.id.btPre: {
				m_HomeService.PreData();
			}
				break;
			case R.id.btNext: {
				m_HomeService.NextData();
			}
				break;
			case R.id.btFavoriten:
				SwitchForm(FormTag.Favorite);
				break;
			case R.id.btHome:
				SwitchForm(FormTag.Home);
				break;

			case R.id.btRandom:
				SwitchForm(FormTag.Random);
				break;
			case R.id.btRanking:
				SwitchForm(FormTag.Rank);
				Refresh(FormTag.Rank);
				break;
			case R.id.btRefresh: {
				if (RandomTag)
					m_RandomService.NextData();
			}
				break;
			case R.id.btRankRefresh: {
				Refresh(FormTag.Rank);
			}
				break;
			}
		} else {
			m_HomeView.onClick(v);
		}
	}

	/**
	 * Deletes the "KProductLatest" table only on Yes, opening and closing a write handle just for
	 * that. setCancelable(false) means Back cannot dismiss the dialog.
	 */
	public void ClearHistory() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确定要清除历史记录吗?").setCancelable(false).setPositiveButton(
				"Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DataParam dbWHandler = DataPersist.OpenWrite(KListItem.this);
						DataPersist.KDelete(dbWHandler, "KProductLatest");
						DataPersist.closeDB(dbWHandler);
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Same flow as ClearHistory, but it empties the "KProductList" table.
	 */
	public void ClearFavoriten() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确定要清空收藏夹吗?").setCancelable(false).setPositiveButton(
				"Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DataParam dbWHandler = DataPersist.OpenWrite(KListItem.this);
						DataPersist.KDelete(dbWHandler, "KProductList");
						DataPersist.closeDB(dbWHandler);
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Item IDs 1 to 4 match the cases in onMenuItemClick, and this activity listens to each item.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		android.view.MenuItem mi1 = menu.add(0, 1, 1, "首页");
		mi1.setOnMenuItemClickListener(this);
		android.view.MenuItem mi2 = menu.add(0, 2, 2, "尾页");
		mi2.setOnMenuItemClickListener(this);
		{
			// 下载全部
			android.view.MenuItem mi3 = menu.add(0, 3, 3, "下载全部");
			mi3.setOnMenuItemClickListener(this);
		}

		android.view.MenuItem mi4 = menu.add(0, 4, 4, "返回");
		mi4.setOnMenuItemClickListener(this);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Opens this app's own market page; FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
	 */
	public void CheckUpdate() {
		// 调用market显示下载页面
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
	}
	
	/**
	 * Returns without any message when there is no network connection.
	 */
	public void DownLoadFull()
	{
		if(!KCommand.isNetConnect(this))
			return;
		new DownProgressDialog().ShowDialog(KListItem.this,
				GroupID, ItemCount, order);
	}

	/**
	 * Item 1 (first page) passes 1 to SetPosData, and item 2 (last page) passes 10000. Returning
	 * false lets the platform continue its normal menu handling.
	 */
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case 1: // 首页
			m_HomeService.SetPosData(1);
			break;
		case 2: // 尾页
			m_HomeService.SetPosData(10000);
			break;
		case 3: // 下载全部
			DownLoadFull();
			break;
		case 4: // 返回
			finish();
			break;
		default:
			break;
		}
		return false;
	}
	@Override
	public void onItemClick(KBookListBean bookList) {
		m_HomeService.SetPos(bookList.getPacketpos(), bookList
				.getItempos());
	}
	
	@Override
	public void NotifyDataSetChanged(int cmd,Object value) {
		if (m_HomeAdapter != null)
			m_HomeAdapter.notifyDataSetChanged();
		
		switch (cmd) {
		case 1:
			KJHData kjhData = (KJHData)value;
			if(kjhData!=null)
				this.EnterContext(kjhData);
			break;
		}
	}
}
