/*
 * Feeds an array of FaceItem entries to a grid or list, one image per entry. The count is the
 * array length, the id is the position, and each cell shows that item's drawable.
 */
package com.talravan.ksjoke.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talravan.ksjoke.data.FaceItem;

public class FaceImageAdapter extends BaseAdapter {
	Context con;
	FaceItem[] faceitem;

	public FaceImageAdapter(Context con,FaceItem[] faceitem) {
		this.con = con;
		this.faceitem=faceitem;
	}

	@Override
	public int getCount() {
		return faceitem.length;
	}

	@Override
	public FaceItem getItem(int position) {
		return faceitem[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is created on every call and convertView is not reused, so each visible
		// cell gets its own view.
		ImageView iView = new ImageView(con);
		iView.setImageDrawable(faceitem[position].drawable);
	
		return iView;
	}

}
