/*
 * An Android store screen with three tab pages (recommended, group list, recently added), an item
 * list for one chosen group and a detail panel. All of them are sibling layouts in one content
 * view, and the screen changes by toggling their visibility. onCreate gives each ListView a
 * service that supplies its adapter and listens to its scrolling. List taps go to SwitchItem,
 * which fills the detail panel, and tab buttons go to SwitchPage, which records the last tab in
 * m_oldtag. Back uses that tag and the panels' visibility to step out one level at a time, and the
 * detail panel's add and download buttons register the shown bean with the shared KGroupManage.
 */
package com.talravan.ksjoke.UI;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talravan.ksjoke.Dialog.DownProgressDialog;
import com.talravan.ksjoke.Interface.ImageCallback;
import com.talravan.ksjoke.Interface.KActivityStatus;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.Service.StoreGroupService;
import com.talravan.ksjoke.Service.StoreItemService;
import com.talravan.ksjoke.bean.StoreGroupBean;
import com.talravan.ksjoke.bean.StoreItemBean;
import com.talravan.ksjoke.file.KGroupManage;
import com.talravan.ksjoke.util.AsyncIcoLoader;
import com.talravan.ksjoke.util.KCommand;
import com.mobclick.android.MobclickAgent;

public class JokeStore extends Activity implements KActivityStatus, View.OnClickListener {

	/**
	 * The home and book lists pass these as the id argument of StoreInitData, the same argument
	 * through which a tapped group passes its own ID.
	 */
	public static final int STORE_HOME = 20;
	public static final int STORE_ITEM = 21;
	public static final int STORE_BOOK = 22;
	/**
	 * SwitchPage and SwitchItem keep these panels so that at most one is visible at a time.
	 */
	private ViewGroup m_lyStoreHome;
	private ViewGroup m_lyStoreGroup;
	private ViewGroup m_lyStoreBooks;
	private ViewGroup m_lyStoreItem;
	private ViewGroup m_lyStoreItemInfo;

	private Button btHome;
	private Button btGroup;
	private Button btBook;
	private TextView titleText;

	private ImageView ItemImage;
	private TextView ItemTitle;
	private TextView ItemDesc;

	private AsyncIcoLoader imageLoader = null;
	private ListView lvStoreItem;
	/**
	 * One service per list; each one's get(position) returns the bean behind a tapped row.
	 */
	private StoreGroupService m_GroupService;
	private StoreItemService m_ItemService;
	private StoreItemService m_BookService;
	private StoreItemService m_HomeService;
	/**
	 * Bean shown in the detail panel, set only by SwitchItem and read by the add and download
	 * buttons; it stays null until a row is tapped.
	 */
	private StoreItemBean m_GroupBean;

	private KGroupManage m_GroupManage = KGroupManage.GetHandler();
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = AsyncIcoLoader.GetObject(this);
		setContentView(R.layout.jokestore);
		titleText = (TextView)findViewById(R.id.titleText);
		Button btBack = (Button)findViewById(R.id.btBack);	
		btBack.setOnClickListener(this);
		btHome = (Button) findViewById(R.id.btStoreHome);
		btHome.setOnClickListener(this);
		btGroup = (Button) findViewById(R.id.btStoreGroup);
		btGroup.setOnClickListener(this);
		btBook = (Button) findViewById(R.id.btStoreBook);
		btBook.setOnClickListener(this);

		KCommand.SetScreenBrightness(this);
		m_lyStoreHome = (ViewGroup) findViewById(R.id.lyStoreHome);
		m_lyStoreGroup = (ViewGroup) findViewById(R.id.lyStoreGroup);
		m_lyStoreBooks = (ViewGroup) findViewById(R.id.lyStoreBook);
		m_lyStoreItem = (ViewGroup) findViewById(R.id.lyStoreItem);
		m_lyStoreItemInfo = (ViewGroup)findViewById(R.id.lyStoreItemInfo);
		ItemImage = (ImageView)findViewById(R.id.ItemImage);
		ItemTitle = (TextView)findViewById(R.id.ItemTitle);
		ItemDesc = (TextView)findViewById(R.id.ItemDesc);
		
		Button btStore_Add = (Button)findViewById(R.id.btStore_Add);
		btStore_Add.setOnClickListener(this);
		Button btStore_DownLoad = (Button)findViewById(R.id.btStore_DownLoad);
		btStore_DownLoad.setOnClickListener(this);
		Button btStore_Back = (Button)findViewById(R.id.btStore_Back);
		btStore_Back.setOnClickListener(this);		
		
		LinearLayout lyStoreHomeLoading = (LinearLayout) findViewById(R.id.lyStoreHomeLoading);
		m_HomeService = new StoreItemService(this,
				lyStoreHomeLoading);
		// The adapter comes from the service loading the STORE_HOME list, and the service also
		// handles this list's scroll events.
		ListView lvStoreHome = (ListView) findViewById(R.id.lvStoreHome);
		lvStoreHome.setAdapter(m_HomeService.StoreInitData(STORE_HOME));
		lvStoreHome.setOnScrollListener(m_HomeService);
		lvStoreHome.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SwitchItem(m_HomeService.get(position));
			}
		});
		
		LinearLayout lyStoreGroupLoading = (LinearLayout) findViewById(R.id.lyStoreGroupLoading);
		m_GroupService = new StoreGroupService(this,
				lyStoreGroupLoading);
		ListView lvStoreGroup = (ListView) findViewById(R.id.lvStoreGroup);		
		// The group list is built from the named XML file rather than from StoreInitData.
		lvStoreGroup.setAdapter(m_GroupService.Init("KStoreGroup.xml"));
		lvStoreGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_lyStoreGroup.setVisibility(View.GONE);
				StoreGroupBean sgb = m_GroupService.get(position);
				// lvStoreItem is assigned further down in onCreate, but this handler runs only on
				// a tap, after onCreate has finished. The one item list is reused for every group
				// by replacing its adapter with one loaded for the tapped group's ID.
				lvStoreItem.setAdapter(m_ItemService
						.StoreInitData(sgb.getID()));
				m_lyStoreItem.setVisibility(View.VISIBLE);
			}
		});
		
		LinearLayout lyStoreItemLoading = (LinearLayout) findViewById(R.id.lyStoreItemLoading);
		m_ItemService = new StoreItemService(this,
				lyStoreItemLoading);
		// No adapter is set here; the first tap on a group supplies one.
		lvStoreItem = (ListView) findViewById(R.id.lvStoreItem);
		lvStoreItem.setOnScrollListener(m_ItemService);
		lvStoreItem.setOnItemClickListener(new AdapterView.OnItemClickListener(){			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SwitchItem(m_ItemService.get(position));
			}
		});
		
		LinearLayout lyStoreBookLoading = (LinearLayout) findViewById(R.id.lyStoreBookLoading);
		ListView lvStoreBook = (ListView) findViewById(R.id.lvStoreBook);
		m_BookService = new StoreItemService(this,
				lyStoreBookLoading);
		lvStoreBook.setAdapter(m_BookService.StoreInitData(STORE_BOOK));
		lvStoreBook.setOnScrollListener(m_BookService);
		lvStoreBook.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SwitchItem(m_BookService.get(position));
			}
		});
		// Starting on Home also sets m_oldtag, so Back always has a tab to return to.
		SwitchPage(FormTag.Home);
	}	
	
	/**
	 * Hides every list panel and shows the detail panel for the tapped bean. m_oldtag is left
	 * unchanged, so Back still knows which tab the item came from.
	 */
	private void SwitchItem(StoreItemBean groupBean) {
		m_GroupBean = groupBean;
		m_lyStoreItem.setVisibility(View.GONE);
		m_lyStoreHome.setVisibility(View.GONE);
		m_lyStoreGroup.setVisibility(View.GONE);
		m_lyStoreBooks.setVisibility(View.GONE);
		
		m_lyStoreItemInfo.setVisibility(View.VISIBLE);
		ItemTitle.setText(m_GroupBean.getTitle());
		ItemDesc.setText(m_GroupBean.getDesc());
		LoadImage(groupBean.getLogoUrl());
	}

	public enum FormTag {
		Home, Group, book, NoThink
	};
	
	/**
	 * Last tab shown by SwitchPage; it holds NoThink only until onCreate's first call.
	 */
	private FormTag m_oldtag = FormTag.NoThink; 
	/**
	 * Hides all panels and resets all three tab backgrounds before showing one, so no earlier page
	 * stays visible or highlighted. NoThink falls to the default case and leaves every panel
	 * hidden.
	 */
	private void SwitchPage(FormTag tag) {
		m_lyStoreItem.setVisibility(View.GONE);
		m_lyStoreItemInfo.setVisibility(View.GONE);
		m_lyStoreHome.setVisibility(View.GONE);
		m_lyStoreGroup.setVisibility(View.GONE);
		m_lyStoreBooks.setVisibility(View.GONE);
		m_lyStoreItemInfo.setVisibility(View.GONE);
		btHome.setBackgroundResource(R.drawable.tabbg_selecter);
		btGroup.setBackgroundResource(R.drawable.tabbg_selecter);
		btBook.setBackgroundResource(R.drawable.tabbg_selecter);		
		switch (tag) {
		case Home:
			m_lyStoreHome.setVisibility(View.VISIBLE);
			// Refreshes the page's list as it is shown.
			m_HomeService.notifyDataSetChanged();
			btHome.setBackgroundResource(R.drawable.tab_highbg);
			titleText.setText("推荐栏目");
			break;
		case Group:
			m_lyStoreGroup.setVisibility(View.VISIBLE);
			m_GroupService.notifyDataSetChanged();
			btGroup.setBackgroundResource(R.drawable.tab_highbg);
			titleText.setText("栏目列表");
			break;
		case book:
			m_lyStoreBooks.setVisibility(View.VISIBLE);
			m_BookService.notifyDataSetChanged();
			btBook.setBackgroundResource(R.drawable.tab_highbg);
			titleText.setText("最近添加");			
			break;
		default:
			break;
		}
		m_oldtag = tag;
	}

	/**
	 * Sets the tag first, then shows a drawable returned directly by loadDrawable, or else the
	 * default icon. The callback replaces the default icon later if the image arrives for the same
	 * URL.
	 */
	public void LoadImage(String url) {
		Drawable drawImage = null;
		// The tag names the logo the detail waits for; a late one of another group is not shown.
		ItemImage.setTag(url);
		if (url != null && !url.equals("")) {
			// 下载网络图片
			drawImage = imageLoader.loadDrawable(
					url, new ImageCallback() {
						public void imageLoaded(
								Drawable imageDrawable, String imageUrl) {
							// A null drawable, or one for a URL no longer in the tag, leaves the
							// current image in place.
							if (imageDrawable != null && imageUrl.equals(ItemImage.getTag())) {
								ItemImage
										.setImageDrawable(imageDrawable);
							}
						}
					});
		}

		if (drawImage != null) {
						ItemImage.setImageDrawable(drawImage);
		} else {
			// 如果没有下载到图片的话,直接加载默认图片
			ItemImage.setImageResource(R.drawable.ico_product);
		}
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The shared loader is fetched again through GetObject and told to RemoveAll on every
		// pause.
		AsyncIcoLoader.GetObject(this).RemoveAll();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Always returns false.
	 */
	public boolean KActivityResult(int cmd, int msg, int arg1, String arg2) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Back();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, msg);
		}
		return ret;
	}
	
	/**
	 * Steps out one level per call. For example, Group tab → group → item → detail: the first call
	 * shows the item list again because m_oldtag is Group, the second calls SwitchPage(Group), and
	 * the third finishes. From Home or book the detail panel returns straight to that tab.
	 */
	public void Back() {
		if (m_lyStoreItemInfo.getVisibility() == View.VISIBLE) {
			if (FormTag.Group == m_oldtag) {
				m_lyStoreItemInfo.setVisibility(View.GONE);
				m_lyStoreItem.setVisibility(View.VISIBLE);
			} else {
				SwitchPage(m_oldtag);
			}
		} else if (m_lyStoreItem.getVisibility() == View.VISIBLE) {
			SwitchPage(m_oldtag);
		} else {
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		String message = "";
		switch (v.getId()) {
		case R.id.btBack :
		case R.id.btStore_Back:
			Back();
			break;
		case R.id.btStoreHome:
			SwitchPage(FormTag.Home);
			break;
		case R.id.btStoreGroup:
			SwitchPage(FormTag.Group);
			break;
		case R.id.btStoreBook:
			SwitchPage(FormTag.book);
			break;
		case R.id.btStore_Add:
			// AddGroupItem gives 3 when added and saved, -3 when saving failed, and 2 or -1
			// straight from Add. Any other value shows no toast.
			switch (AddGroupItem()) {
			case -3:
				message = "无法保存配置文件！";
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				message = "出现异常请稍候重试！";
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				message = "已经添加！";
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				message = "添加成功！";
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				break;
			default:break;
			}
			break;
		case R.id.btStore_DownLoad:
			// Download runs only for a positive result, so a failed save (-3) or a -1 from Add
			// skips it. An order value of 1 is passed as true; anything else is passed as false.
			if (AddGroupItem() > 0) {
				DownLoadFull(m_GroupBean.getID(), m_GroupBean.getPageCount(),
						m_GroupBean.getOrder() == 1 ? true : false);
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * An Add result of 1 triggers SaveRamdFile and becomes 3 on success or -3 on failure. Any
	 * other result is returned unchanged without saving, so the file is written only when Add
	 * returns 1.
	 */
	private int AddGroupItem() {
		int ret = m_GroupManage.Add(m_GroupBean);
		if (ret == 1) {
			if (m_GroupManage.SaveRamdFile()){
				ret = 3;
			} else {
				ret = -3;
			}
		}
		return ret;

	}
	
	private void DownLoadFull(int groupId, int pageCount, boolean order) {
		// Without a network connection nothing is shown, even though the bean may already have
		// been added and saved.
		if (KCommand.isNetConnect(this)) {
			DownProgressDialog downpro = new DownProgressDialog();
			downpro.ShowDialog(this, groupId, pageCount, order);
		}
	}
}
