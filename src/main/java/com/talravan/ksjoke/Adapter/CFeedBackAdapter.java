/*
 * Binds a list of feedback entries to rows that show the user name and the message content. Rows
 * are inflated once and then reused by the list. The title is drawn in a fixed black text colour,
 * and the content keeps the colour set in its layout.
 */
package com.talravan.ksjoke.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.bean.CFeedBackBean;

import java.util.ArrayList;

/**
 * Each row comes from listitem_cfeedback_item. The row's two text views are looked up again on
 * every bind, because no view holder is kept.
 */
public class CFeedBackAdapter extends ArrayAdapter<CFeedBackBean> {

	private final LayoutInflater mInflater;
	private Context m_ctx;
	/**
	 * This stays black, because nothing in the adapter reads the theme.
	 */
	private int TextColor = Color.BLACK;//主题字体颜色
	private boolean isDelVisible=false;

	public CFeedBackAdapter(Context context, ArrayList<CFeedBackBean> apps) {
		super(context, 0, apps);
		mInflater = LayoutInflater.from(context);
		m_ctx = context;
	}
	public void SetDelVisible(boolean isDelVisible)
	{this.isDelVisible=isDelVisible;}
	public boolean GetDelVisible()
	{return isDelVisible;}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CFeedBackBean bean = getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_cfeedback_item, parent, false);
		}
		//用户
		TextView ItemTitle = (TextView) convertView.findViewById(R.id.ItemTitle);
		ItemTitle.setText(bean.getUserName());
		//内容
		TextView ItemContent = (TextView) convertView.findViewById(R.id.ItemContent);
		ItemContent.setText(bean.getContent());
		// Only the user-name view is recoloured. The content view keeps whatever colour its layout
		// gives it.
		ItemTitle.setTextColor(TextColor);

		return convertView;
	}

}
