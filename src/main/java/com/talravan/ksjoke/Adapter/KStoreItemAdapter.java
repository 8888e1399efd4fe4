/*
 * Binds StoreItemBean items to rows from listitem_store_item, showing title, description and a
 * logo fetched through AsyncIcoLoader. A non-null drawable returned by the loader is shown at
 * once. Otherwise the row shows the ico_product placeholder, and the ImageCallback may fill in the
 * logo later. Because rows are recycled, each row's ImageView tag records the logo it currently
 * expects, and the callback checks that tag before drawing.
 */
package com.talravan.ksjoke.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravan.ksjoke.Interface.ImageCallback;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.bean.StoreItemBean;
import com.talravan.ksjoke.util.AsyncIcoLoader;

import java.util.ArrayList;

public class KStoreItemAdapter extends ArrayAdapter<StoreItemBean> {
	private final LayoutInflater mInflater;
	private Context m_ctx;	
	private AsyncIcoLoader imageLoader = null;
	private int TextColor = Color.BLACK;	
	private boolean isDelVisible = false;

	public KStoreItemAdapter(Context context, ArrayList<StoreItemBean> apps) {
		super(context, 0, apps);
		mInflater = LayoutInflater.from(context);
		m_ctx = context;
		// The loader is obtained once per adapter from the context and reused for every row.
		imageLoader = AsyncIcoLoader.GetObject(m_ctx);
	}

	public void SetDelVisible(boolean delVisible) {
		isDelVisible = delVisible;
	}

	public boolean GetDelVisible() {
		return isDelVisible;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreItemBean bean = getItem(position);
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.listitem_store_item, parent, false);
		}
		final ImageView ItemImage = (ImageView) convertView
				.findViewById(R.id.ItemImage);
		
		TextView ItemTitle = (TextView) convertView.findViewById(R.id.ItemTitle);
		ItemTitle.setText(bean.getTitle());

		TextView ItemDesc = (TextView) convertView.findViewById(R.id.ItemDesc);
		ItemDesc.setText(bean.getDesc());		

		ItemTitle.setTextColor(TextColor);

		Drawable drawable = null;
		// A null or empty logo URL skips the loader, and the row shows the default ico_product
		// icon. The tag names the logo the row waits for.
		ItemImage.setTag(bean.getLogoUrl());
		if ((bean.getLogoUrl() == null) || (bean.getLogoUrl().equals(""))) {
			drawable = null;
		} else {
			// When the return value is non-null it is set right away below; the callback covers an
			// image that is delivered later.
			drawable = imageLoader.loadDrawable(bean.getLogoUrl(),
					new ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// A null result, or a row that now shows another group, leaves it as it is.
							if (imageDrawable != null && imageUrl.equals(ItemImage.getTag())) {
								try {
									ItemImage
											.setImageDrawable(imageDrawable);
								} catch (Exception e) {
									e.printStackTrace();
									// If setting the drawable throws, the row falls back to the
									// placeholder icon rather than keeping what it showed before.
									ItemImage
											.setImageResource(R.drawable.ico_product);
								}
							}
						}
					});
		}
		if (drawable != null) {
			ItemImage.setImageDrawable(drawable);
		} else {
			ItemImage
					.setImageResource(R.drawable.ico_product);
		}		
		return convertView;
	}
}
