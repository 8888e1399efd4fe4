/*
 * Holds one message row's root view and looks up its child views by id on first request, keeping
 * each result so later calls skip findViewById.
 */
package com.talravan.ksjoke.commui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravan.ksjoke.M8.R;

/**
 * 用于:消息呈现自定义视图
 * 
 */
public class ChatViewCache {

	private View baseView;
	private TextView username;
	private TextView time;

	private FaceTextView chatcon;

	private ImageView head;
	LinearLayout nopic_alm;

	/**
	 * baseView must be the inflated row that contains the ids the getters look up.
	 */
	public ChatViewCache(View baseView) {
		this.baseView = baseView;
	}

	/**
	 * 警告框
	 * 
	 * @return
	 */
	public LinearLayout getAlmLinearLayout() {
		// Each getter follows this pattern: if the id is absent from baseView the lookup yields
		// null, nothing is cached, and the lookup is retried on the next call.
		if (nopic_alm == null) {
			nopic_alm = (LinearLayout) baseView
					.findViewById(R.id.picture_alm);
		}
		return nopic_alm;
	}
	
	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	public TextView getUsername() {
		if (username == null) {
			username = (TextView) baseView.findViewById(R.id.username);
		}
		return username;
	}
	
	public TextView getChatTime() {
		if (time == null) {
			time = (TextView) baseView.findViewById(R.id.chattime);
		}
		return time;
	}

	/**
	 * 获取消息
	 * 
	 * @return
	 */
	public FaceTextView getChatcon() {
		if (chatcon == null) {
			chatcon = (FaceTextView) baseView.findViewById(R.id.chatcon);
		}
		return chatcon;
	}
	


	/**
	 * 获取头像
	 * 
	 * @return
	 */
	public ImageView getImageHead() {
		if (head == null) {
			head = (ImageView) baseView.findViewById(R.id.headimg);
		}
		return head;
	}
	
}
