/*
 * Moves to the previous or next item and registers an IContentCallBack receiver.
 */
package com.talravan.ksjoke.Interface;

public interface IContentManage {
	public int PreItem();
	public int NextItem();
	public void SetCallBack(IContentCallBack handler);
}
