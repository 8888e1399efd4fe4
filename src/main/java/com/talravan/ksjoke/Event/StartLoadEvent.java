/*
 * Shows a non-cancelable loading dialog with a message and can close it after a delay. ok() posts
 * the dialog setup to a Handler bound to the constructing thread's looper. When timeout is
 * positive, ok() also schedules a StopLoadEvent for the same dialog through SysEng. handleMessage
 * also accepts startload and stopload messages to show or dismiss the dialog.
 */
package com.talravan.ksjoke.Event;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.syseng.SysEng;
import com.talravan.ksjoke.util.P;

public class StartLoadEvent extends AbsEvent implements Handler.Callback {
	private String con="please wait";
	private long timeout=0;
	/**
	 * Message codes read by handleMessage.
	 */
	public static final int startload=3;
	public static final int stopload=4;
	private Dialog loaddialog;
	private Activity m=null;
	private Handler handler;
	
	public StartLoadEvent(Activity m,Dialog loaddialog,String con,long timeout){
		super(m);
		this.loaddialog=loaddialog;
		this.con=con;
		this.m=m;
		this.timeout=timeout;
		handler=new Handler(this);
		
	}
	
	
	
	@Override
	public void ok() {
		handler.post(new Runnable(){
			public void run(){
				// Android requires window features to be requested before setContentView, so this
				// order must stay.
				loaddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loaddialog.setContentView(R.layout.load_type1);
				loaddialog.setCancelable(false);
				TextView txt=(TextView)loaddialog.findViewById(R.id.loadtxt1);
				txt.setText(""+con);
				loaddialog.show();
				// A zero or negative timeout leaves the dialog open until something else dismisses
				// it.
				if(timeout>0)
				SysEng.getInstance().addDelayEvent(new StopLoadEvent(m,loaddialog), timeout);
				P.v("cmd", "---dia start");

			}
		});
		
		
	}
	
	private void startLoad(String con,long timeout){
		Message msg=new Message();
		msg.what=startload;
		Bundle bun=new Bundle();
		bun.putString("con", con);
		bun.putLong("timeout", timeout);
		msg.setData(bun);
		handler.sendMessage(msg);
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case startload:
				Bundle bun=msg.getData();
				String con=bun.getString("con");
				long timeout=bun.getLong("timeout");
				
				loaddialog.setContentView(R.layout.load_type1);
				loaddialog.setCancelable(false);
				loaddialog.setCancelable(false);
				loaddialog.setOnCancelListener(null);
				TextView txt=(TextView)loaddialog.findViewById(R.id.loadtxt1);
				txt.setText(""+con);
				loaddialog.show();
				P.v("cmd", "---dia start");
				break;
			case stopload:
				if(loaddialog!=null){
					loaddialog.dismiss();
					P.v("cmd", "---dismiss");
					// Cleared after dismissal, so a repeated stopload message does nothing.
					loaddialog=null;
				}
					
			break;
		}
		// Returning false lets the Handler's own handleMessage also run.
		return false;
	}

}
