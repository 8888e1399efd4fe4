/*
 * Groups a context, database name, helper and open SQLiteDatabase as public fields passed around
 * together.
 */
package com.talravan.ksjoke.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataParam {

	/**
	 * 上下文
	 */
	public Context m_ctx ;
	/**
	 * 数据库的名字
	 */
	public String dbName ;
	/**
	 * 数据库的辅助类
	 */
	public DatabaseHelper OpenHelper ;
	/**
	 * SQLiteDatabase
	 */
	public SQLiteDatabase SqlDB ;
	
}
