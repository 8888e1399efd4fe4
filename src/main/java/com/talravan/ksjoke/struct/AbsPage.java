/*
 * Base for the app's pages, built on KsLinearLayout, with each page keyed by pageID. Subclasses
 * supply touch handling, clear, reload, load and back-key behaviour. The class keeps a per-page
 * view cache, a level and a cache flag, and can pass an object in through setObj.
 */
package com.talravan.ksjoke.struct;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.util.P;

import java.util.Hashtable;
import java.util.Map;

public abstract class AbsPage extends KsLinearLayout {
	public View view;
	public final static int FIRST_PAGE = 0;
	public final static int SECOND_PAGE = 1;
	public Main maincanvas;
	public int pageID;
	public Object viewobj; // activity往Page中传递的数据
	public AbsPage parent;
	/**
	 * This page's cache, keyed by pageID; it goes with the page and its activity.
	 */
	private Hashtable<Integer, View> viewcache = new Hashtable<Integer, View>();
	/**
	 * Starts null, so it must be assigned before getView(int, ViewGroup) misses the cache.
	 */
	public LayoutInflater mInflater = null;
	private int Level = 1;
	private boolean issave = true;
	private TextView tvSession;

	/**
	 * Returns the view cached under the current pageID and inflates resource with no parent only
	 * when nothing is cached. root is not used, and a later call with a different resource still
	 * gets the first view.
	 */
	public View getView(int resource, ViewGroup root) {
		View v = viewcache.get(pageID);
		P.v("comm", "paeid=" + pageID + " " + v);
		if (v == null) {
			v = mInflater.inflate(resource, null);
			viewcache.put(pageID, v);
		}
		return v;
	}

	public void setCache(boolean iscache) {
		this.issave = iscache;
		// A level-0 (FIRST_PAGE) page always keeps caching, and setLevel also sets the flag back
		// to true.
		if (this.Level == AbsPage.FIRST_PAGE) {
			this.issave = true;
		}
	}

	public boolean getCache() {
		return this.issave;

	}

	public View getView() {

		return view;
	}

	public void setLevel(int level) {
		this.Level = level;
		this.issave = true;
	}

	public int getLevel() {
		return this.Level;
	}

	public void setObj(Object obj) {
		this.viewobj = obj;
	}

	public Object getObj() {
		return this.viewobj;
	}

	public void createMenu(Menu menu, int menuid) {
		menu.clear();
		// maincanvas must be set before this is called.
		MenuInflater inflater = maincanvas.getMenuInflater();
		inflater.inflate(menuid, menu);
	}

	public void addHaveMenuView(View v, LinearLayout.LayoutParams params,
			int menuid) {

		// Replaces all children with v alone; params and menuid play no part.
		removeAllViews();
		addView(v);
	}

	public AbsPage(Context context) {
		super(context);
	}

	public AbsPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void updataPage() {
	}

	abstract public boolean onTouchEvent(MotionEvent event);

	abstract public void clear();

	abstract public void reload(Object argObj);

	abstract public boolean backKey();

	abstract public void load();

	public void NotifyDataSetChanged(long uid, int cmd,
			Map<String, Object> mapdata) {
	}

}
