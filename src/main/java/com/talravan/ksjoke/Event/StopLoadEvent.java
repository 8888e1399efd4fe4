/*
 * Dismisses the given dialog once when run, as StartLoadEvent schedules after its timeout; the
 * reference is then cleared, so a second ok() only logs.
 */
package com.talravan.ksjoke.Event;

import android.app.Activity;
import android.app.Dialog;

import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.util.P;

public class StopLoadEvent extends AbsEvent {
	private Dialog loaddialog;

	public StopLoadEvent(Activity m,Dialog loaddialog) {
		super(m);
		this.loaddialog=loaddialog;
	}

	@Override
	public void ok() {
		if(loaddialog!=null){
			loaddialog.dismiss();
			loaddialog=null;
		}
			
		
		P.v("cmd", "---dismiss");
		
	}

}
