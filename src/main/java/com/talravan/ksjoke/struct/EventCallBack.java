/*
 * Callback told when an AbsEvent starts and when it ends.
 */
package com.talravan.ksjoke.struct;

public interface EventCallBack {
	void exceStart(AbsEvent event);

	void exceEnd(AbsEvent event,long exect);
}
