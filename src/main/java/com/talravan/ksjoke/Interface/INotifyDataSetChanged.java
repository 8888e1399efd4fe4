/*
 * Generic change notice: an int code plus an attachment; NetWebPagebyFileEvent sends 15 with a
 * map.
 */
package com.talravan.ksjoke.Interface;

public interface INotifyDataSetChanged {
	
	void NotifyDataSetChanged(int what,Object attach);
}
