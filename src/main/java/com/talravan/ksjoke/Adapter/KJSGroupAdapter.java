/*
 * Binds StoreGroupBean items to rows inflated from listitem_store_group, showing each bean's title
 * and description. The delete-visibility flag is only stored and read back through its getter and
 * setter, and getView does not use it.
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
import com.talravan.ksjoke.bean.StoreGroupBean;

import java.util.ArrayList;

public class KJSGroupAdapter extends ArrayAdapter<StoreGroupBean> {
	private final LayoutInflater mInflater;
	private Context m_ctx;	
	private int TextColor=Color.BLACK;
	private boolean isDelVisible=false;
	
	public KJSGroupAdapter(Context context, ArrayList<StoreGroupBean> apps) {
		super(context, 0, apps);
		mInflater = LayoutInflater.from(context);
		m_ctx=context;
	}

	public void SetDelVisible(boolean delVisible) {
		isDelVisible=delVisible;
	}

	public boolean GetDelVisible() {
		return isDelVisible;
	}   	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView gets a fresh row, while a recycled one is reused as it is; both text
		// fields below are overwritten, so no text from its earlier item remains.
		StoreGroupBean bean = getItem(position);		
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listitem_store_group, parent,
					false);
		}
		
		TextView ItemTitle = (TextView)convertView.findViewById(R.id.ItemTitle);		
		ItemTitle.setText(bean.getTitle());

		TextView ItemDesc = (TextView)convertView.findViewById(R.id.ItemDesc);		
		ItemDesc.setText(bean.getDesc());
		
		// Nothing in this class changes TextColor, so titles render black.
		ItemTitle.setTextColor(TextColor);		
		return convertView;
	}
}
