/*
 * Parser contract that builds object lists from a text buffer, a URL or an RSS input stream, and
 * exposes the buffer, a page count and the last error.
 */
package com.talravan.ksjoke.Interface;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;

public interface ObjectParser {
	public String GetBuffer();
	public int GetPageCount();
	public ArrayList<Object> parseJokeByData(Context ctx,String buffer);
	public ArrayList<Object> parseJokeByUrl(Context ctx,String url);
	public ArrayList<Object> parseRssByUrl(Context ctx,InputStream inStream);
	public String GetLastError();
	

}
