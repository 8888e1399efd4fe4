/*
 * Keeps (itemid, flag) rows in the SQLite table Total of Total530.db, through the inner TotalDB
 * helper. Each method opens the database, does its single statement or query and closes it again.
 * Release closes the helper itself. Rows can be added one at a time, deleted by key or all at
 * once, and read back as TotalBean items.
 */
package com.talravan.ksjoke.total;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talravan.ksjoke.bean.TotalBean;

import java.util.ArrayList;

public class TotalPersist {

	private Context m_ctx = null;

	private TotalDB m_OpenHelper;

	public static final String TL_TABLENAME = "Total";
	public final String TL_NAME = "Total530.db";
	public final int DB_VERSION = 2;
	/**
	 * The methods address columns by index: 0 is the integer key, 1 is itemid and 2 is flag.
	 */
	public static final String[] TL_FIELD = new String[] { "id","itemid", "flag" };

	public TotalPersist(Context ctx) {
		m_ctx = ctx;
		m_OpenHelper = new TotalDB(TL_NAME, DB_VERSION, m_ctx);
	}

	/**
	 * 释放资源
	 */
	public void Release() {
		m_OpenHelper.close();

	}

	public int AddTotalData(int itemid, int flag) {
		SQLiteDatabase SqlDB;
		ContentValues cv1;
		try {
			// 创建ContentValues对象
			cv1 = new ContentValues();

			SqlDB = OpenWrite();
			// On an empty table max(id) is NULL, which getInt reads as 0, so the first row gets
			// key 1; with keys 1 to 3 present the next key is 4.
			Cursor c = SqlDB.rawQuery("select max(" + TL_FIELD[0] + ") from " + TL_TABLENAME, null);
			c.moveToFirst();
			int PK = c.getInt(0) + 1;
			c.close();

			cv1.clear();

			// 将序号插进去
			cv1.put(TL_FIELD[0], PK);
			cv1.put(TL_FIELD[1], itemid);
			cv1.put(TL_FIELD[2], flag);

			// A failed insert is only printed, and the method returns 0 whether or not the row was
			// written.
			try {
				SqlDB.insert(TL_TABLENAME, null, cv1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			cv1.clear();
			SqlDB.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 删除所有记录
	 * 
	 * @return
	 */
	public int KDelete() {
		SQLiteDatabase SqlDB = null;
		try {
			String TableName = TL_TABLENAME;

			String sql_1 = "DELETE FROM " + TableName;
			Log.v("db", sql_1);
			SqlDB = OpenWrite();
			SqlDB.execSQL(sql_1);
			SqlDB.close();
		} catch (SQLException e) {
			Log.e("ERROR", e.toString());
		}
		return 0;
	}
	
	/**
	 * 删除一条记录
	 * 
	 * @return
	 */
	public int KDelete(int id) {
		SQLiteDatabase SqlDB = null;
		try {
			String TableName = TL_TABLENAME;

			// id is an int, so it concatenates as plain digits; the statement removes just the row
			// with that key.
			String sql_1 = "DELETE FROM " + TableName+" where id="+id;
			Log.v("db", sql_1);
			SqlDB = OpenWrite();
			SqlDB.execSQL(sql_1);
			SqlDB.close();
		} catch (SQLException e) {
			Log.e("ERROR", e.toString());
		}
		return 0;
	}

	private SQLiteDatabase OpenWrite() {
		return m_OpenHelper.getWritableDatabase();
	}

	private SQLiteDatabase OpenRead() {
		return m_OpenHelper.getReadableDatabase();
	}

	public ArrayList<TotalBean> TotalList() {
		ArrayList<TotalBean> coll = new ArrayList<TotalBean>();

		SQLiteDatabase SqlDB;
		Cursor c;
		String TableName = TL_TABLENAME;
		try {
			// Reads only itemid and flag, both as strings. On an empty table the loop is skipped
			// and an empty list comes back, and after an error the rows collected so far are
			// returned.
			String strSql = "select " + TL_FIELD[1] + "," + TL_FIELD[2] + " from " + TableName;
			SqlDB = OpenRead();
			c = SqlDB.rawQuery(strSql, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				TotalBean item = new TotalBean();
				item.setItemID(c.getString(0));
				item.setFlag(c.getString(1));
				coll.add(item);
				c.moveToNext();
			}
			c.close();
			SqlDB.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return coll;
	}

	/**
	 * Creates the table on first open. onUpgrade does nothing, so changing DB_VERSION keeps the
	 * existing table and rows as they are.
	 */
	public class TotalDB extends SQLiteOpenHelper {

		public TotalDB(String dbName, int dbVersion, Context context) {
			super(context, dbName, null, dbVersion);
		}

		public void onCreate(SQLiteDatabase db) {
			String TableName = TL_TABLENAME;
			try {
				String keyJoke_id = TL_FIELD[0];
				String itemid = TL_FIELD[1];
				String flag = TL_FIELD[2];
				StringBuilder strBuffer = new StringBuilder();
				strBuffer.append("CREATE TABLE ").append(TableName);
				strBuffer.append(" (").append(keyJoke_id + " INTEGER PRIMARY KEY," + itemid + " INTEGER," + flag + " INTEGER )");

				strBuffer.append(";");

				db.execSQL(strBuffer.toString());
			} catch (SQLException e) {
				Log.e("db", e.toString());
			}
		}

		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

}
