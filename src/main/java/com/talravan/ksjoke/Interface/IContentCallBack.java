/*
 * Callback receiving a mode code and a JokeData item, returning an int.
 */
package com.talravan.ksjoke.Interface;

import com.talravan.ksjoke.bean.JokeData;

public interface IContentCallBack {
	int ContentCallBack(int mode, JokeData content);
}
