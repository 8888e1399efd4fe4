/*
 * TimerTask whose run calls the subclass's ok() and then logs the running class name.
 */
package com.talravan.ksjoke.struct;

import android.content.Context;

import com.talravan.ksjoke.util.P;

import java.util.TimerTask;

public abstract class AbsEvent extends TimerTask {
	public Context ctx;

	public AbsEvent(Context _ctx) {
		this.ctx = _ctx;
	}

	@Override
	public final void run() {
		ok();
		P.v("delay time=" + this.getClass().getName());
	}

	abstract public void ok();

}
