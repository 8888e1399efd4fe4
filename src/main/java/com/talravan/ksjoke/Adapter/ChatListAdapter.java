/*
 * Renders chat messages as rows that show either a right-side header block or a left-side one,
 * depending on who sent the message. Each row is inflated once with two ChatViewCache holders, one
 * per side, stored as view tags. On each bind, the side that matches the message's showtype is
 * made visible, and its cached views are filled with the sender name, time and text. The text goes
 * through FaceTextView. A listener registered with setHeadClickListener receives clicks on the
 * header image together with the clicked message.
 */
package com.talravan.ksjoke.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.commui.ChatViewCache;
import com.talravan.ksjoke.commui.FaceTextView;
import com.talravan.ksjoke.data.KsMessage;
import com.talravan.ksjoke.struct.KsClickListener;
import com.talravan.ksjoke.util.P;

import java.util.List;

public class ChatListAdapter extends ArrayAdapter<KsMessage> {


	private Activity m_ctx;

	public ChatListAdapter(Activity ctx, List<KsMessage> imageAndTexts) {
		super(ctx, 0, imageAndTexts);
		m_ctx = ctx;
	}
	/**
	 * This is set through setHeadClickListener. Both click handlers check it for null, so clicks
	 * before registration are ignored.
	 */
	private KsClickListener headimgclicklistener;
	View.OnClickListener cli=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					P.v("chatlist headimg click");

					if(headimgclicklistener!=null)
						headimgclicklistener.ksonClick(v,v);
				}
			};

	public void setHeadClickListener(KsClickListener l)
	{
		headimgclicklistener= l;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatViewCache viewCache = null;
		final KsMessage chatitem = getItem(position);
		int showType=chatitem.showtype;
		View rowView = convertView;
		// Holders for both sides are built once, when a row is inflated, and kept as tags keyed by
		// the container ids. A recycled row can then switch sides without further lookups.
		if (rowView == null) {
			rowView = m_ctx.getLayoutInflater().inflate(R.layout.chat_list_item_t1andt2, null);
			ChatViewCache leftheadcache = new ChatViewCache(rowView.findViewById(R.id.line_head_left_chatlistitem));
			ChatViewCache rightheadcache = new ChatViewCache(rowView.findViewById(R.id.rela_head_right_chatlistitem));
			rowView.setTag(R.id.line_head_left_chatlistitem, leftheadcache);//R.id.line_head_left_chatlistitem
			rowView.setTag(R.id.rela_head_right_chatlistitem, rightheadcache);//R.id.rela_head_right_chatlistitem
		}
		// ME shows the right container and OTHER shows the left container. Each case hides the
		// opposite side and picks the matching cached holder.
		switch(showType)
		{
			//我发送的消息
			case  KsMessage.ME:
			{
				rowView.findViewById(R.id.rela_head_right_chatlistitem).setVisibility(View.VISIBLE);
				rowView.findViewById(R.id.line_head_left_chatlistitem).setVisibility(View.GONE);
				viewCache = (ChatViewCache) rowView.getTag(R.id.rela_head_right_chatlistitem);
			}
			break;

			//别人发来的消息
			case KsMessage.OTHER:
			{
				rowView.findViewById(R.id.rela_head_right_chatlistitem).setVisibility(View.GONE);
				rowView.findViewById(R.id.line_head_left_chatlistitem).setVisibility(View.VISIBLE);
				viewCache = (ChatViewCache) rowView.getTag(R.id.line_head_left_chatlistitem);
			}
			break;

		}
		// The header image is always hidden for now. Its click listener is still rebound on every
		// bind so that it reports the current message.
		ImageView headimg=viewCache.getImageHead();
		//暂时不管图片了
		headimg.setVisibility(View.GONE);
		headimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(headimgclicklistener!=null)
					headimgclicklistener.ksonClick(v,chatitem);
			}
		});
		TextView username=viewCache.getUsername();
		long senduserid=chatitem.senduserid;
		username.setText(chatitem.sendusername);
		TextView msgtime=viewCache.getChatTime();
		msgtime.setText(chatitem.dateTime);
		FaceTextView msgcon=viewCache.getChatcon();
		// The activity is passed along with the text, so that FaceTextView can build its content.
		msgcon.setText(chatitem.msg,m_ctx);
		return rowView;
	}

}
