/*
 * Reports an activity result as type, result code, result and extra string.
 */
package com.talravan.ksjoke.Interface;

public interface KActivityStatus {
	boolean KActivityResult(int type,int resultcode,int result,String extra);
}
