/*
 * Reports a typed network result with its KJHData, returning a boolean.
 */
package com.talravan.ksjoke.Interface;

import com.talravan.ksjoke.bean.KJHData;

public interface INetItemStatus {
	boolean KNetStatusResult(int type,KJHData info);
}
