/*
 * Button that forwards clicks to the listener set by setOnKsClickListener only if more than
 * Const.de_time milliseconds have passed since Const.clicktime. Because that timestamp is a static
 * field, one accepted click blocks every KsButton for the gap.
 */
package com.talravan.ksjoke.commui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.talravan.ksjoke.util.Const;
import com.talravan.ksjoke.util.P;

/**
 * 一个带点击间隔的button
 * 避免连续快速点击
 */
public class KsButton extends Button implements View.OnClickListener,Handler.Callback{

	View.OnClickListener listener ;
	Handler handler ;
	
	private void init(){
		
		// The view registers itself as its own click listener, so outside listeners must go
		// through setOnKsClickListener.
		super.setOnClickListener(this);
		handler = new Handler(this);
	}
	
	public KsButton(Context context) {
		super(context);
		init();
	}
	
	public KsButton(Context context,AttributeSet attrs) {
		super(context,attrs);
		init();
	}

	public KsButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void setOnKsClickListener(View.OnClickListener listener){
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if(listener != null && (System.currentTimeMillis() - Const.clicktime > Const.de_time)){
			Const.clicktime  = System.currentTimeMillis();
			listener.onClick(v);
			P.v("ksbutton lick=======");
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message 0 disables clicking at once; message 1 re-enables it 1000 ms later.
		switch(msg.what){
		case 0:
			this.setClickable(false);
			break;
		case 1:
			handler.postDelayed(new Runnable(){
				public void run()
				{
					setClickable(true);
				}
			}, 1000);
			break;
		}
		return false;
	}

}
