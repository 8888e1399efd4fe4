/*
 * A static SQLite access layer for saved ("favorite") and recently viewed joke records. When
 * T.checkSDCard() is true, it works on a database file under km530/joke50/ in external storage,
 * building that file on first use. Otherwise it falls back to the app's internal database through
 * DatabaseHelper. Each open returns a DataParam holding the SQLiteDatabase and an optional helper;
 * every query method takes that DataParam, and closeDB must release it. The nFlag value 2 selects
 * the favorites table and 3 selects the latest table, and the migration methods copy favorites
 * from internal databases into the external file.
 */
package com.talravan.ksjoke.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import com.talravan.ksjoke.bean.JokeData;
import com.talravan.ksjoke.bean.KJFData;
import com.talravan.ksjoke.bean.KJLData;
import com.talravan.ksjoke.bean.MyGroupBean;
import com.talravan.ksjoke.file.KGroupManage;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.T;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DataPersist {

	/**
	 * The same file name is used for the external file and for the internal DatabaseHelper
	 * database.
	 */
	public static final String DB_NAME = "KM530.db";
	/**
	 * Passed to every DatabaseHelper this class creates, including the one for the old database
	 * name.
	 */
	public static final int DB_VERSION = 9;
	/**
	 * Read only by oldSrcDBToSDDB, as a source of favorites to import.
	 */
	public static final String OLDB_NAME = "KBook530.db";

	// Product_Collection
	public static final String PCL_TABLENAME = "KProductList";
	/**
	 * Queries use these names by position: [0] is the id, [1] the group id, [2] the read flag (0
	 * counts as unread) and [5] the date. Reordering the array changes every query.
	 */
	public static final String[] PL_FIELD = { "id", "groupid", "kflag",
			"title", "desc", "kmdate", "author", "editor", "imgurl", "weburl" };

	public static final String PLL_TABLENAME = "KProductLatest";
	/**
	 * The first ten names match PL_FIELD. Index 10 holds the sequence number that AddLatestData
	 * assigns and that case 3 queries sort by.
	 */
	public static final String[] PLL_FIELD = { "id", "groupid", "kflag",
			"title", "desc", "kmdate", "author", "editor", "imgurl", "weburl",
			"itemid" };

	/**
	 * Only static members are used, so no instance is ever created.
	 */
	private DataPersist() {
	};

	/**
	 * Prefers the external file opened read-write, with OpenHelper left null. If the file is
	 * missing, ResourceDBInit builds it and the call recurses. With no card or a failed build, it
	 * uses the internal helper database instead. Callers must pass the result to closeDB.
	 */
	public static DataParam OpenWrite(Context ctx) {
		DataParam dp = new DataParam();

		if (T.checkSDCard()) {
			String sdroot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			String sdpath = sdroot + "/km530/joke50/";
			String sddbname = sdpath + DB_NAME;
			if (new File(sddbname).exists()) {// SD卡中存在数据库
				dp.SqlDB = SQLiteDatabase.openDatabase(sddbname, null,
						SQLiteDatabase.OPEN_READWRITE);
				dp.dbName = DB_NAME;
				dp.m_ctx = ctx;
				dp.OpenHelper = null;
				return dp;
			} else {
				// The recursion ends after one level: true means the file now exists, so the next
				// call takes the branch above.
				if (ResourceDBInit(ctx, DB_NAME, false))
					return OpenWrite(ctx);
			} // 创建数据库,
		}

		dp.OpenHelper = new DatabaseHelper(DB_NAME, DB_VERSION, ctx);
		dp.SqlDB = dp.OpenHelper.getWritableDatabase();
		dp.dbName = DB_NAME;
		dp.m_ctx = ctx;
		return dp;
	}

	/**
	 * Same strategy as OpenWrite, but the external file is opened read-only and the fallback uses
	 * getReadableDatabase.
	 */
	public static DataParam OpenRead(Context ctx) {
		DataParam dp = new DataParam();

		if (T.checkSDCard()) {
			String sdroot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			String sdpath = sdroot + "/km530/joke50/";
			String sddbname = sdpath + DB_NAME;
			if (new File(sddbname).exists()) {// SD卡中存在数据库
				dp.SqlDB = SQLiteDatabase.openDatabase(sddbname, null,
						SQLiteDatabase.OPEN_READONLY);
				dp.dbName = DB_NAME;
				dp.m_ctx = ctx;
				dp.OpenHelper = null;
				return dp;
			} else {
				if (ResourceDBInit(ctx, DB_NAME, false))
					return OpenRead(ctx);
			} // 创建数据库
		}

		dp.OpenHelper = new DatabaseHelper(DB_NAME, DB_VERSION, ctx);
		dp.SqlDB = dp.OpenHelper.getReadableDatabase();
		dp.dbName = DB_NAME;
		dp.m_ctx = ctx;
		return dp;
	}

	/**
	 * Builds the database through DatabaseHelper in internal storage, copies the file to the SD
	 * card path and then deletes the internal copy. With bDel the SD file is removed first, which
	 * forces this rebuild. Returns true when the SD file exists afterwards; otherwise OpenWrite and
	 * OpenRead, which call themselves again on true, fall back to internal storage. On any
	 * exception it deletes the partial SD file and returns false.
	 */
	public static boolean ResourceDBInit(Context context, String DB_Name,
			boolean bDel) {
		if (T.checkSDCard()) {
			String sdroot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			String sdpath = sdroot + "/km530/joke50/";
			new File(sdpath).mkdirs();
			sdpath += DB_Name;
			try {
				File fileName = new File(sdpath);

				if (bDel)
					fileName.delete();

				if (!fileName.exists()) {

					new DatabaseHelper(DB_NAME, DB_VERSION, context);
					DatabaseHelper OpenHelper = new DatabaseHelper(DB_NAME,
							DB_VERSION, context);
					// Opening for write makes DatabaseHelper create the internal file. Closing it
					// before the raw file copy releases the database before its bytes are read.
					SQLiteDatabase SqlDB = OpenHelper.getWritableDatabase();
					SqlDB.close();
					File source = context.getDatabasePath(DB_NAME);

					if (source.exists()) {
						FileInputStream is = new FileInputStream(source);
						fileName.createNewFile();
						KCommand.copyFile(is, sdpath);
					}
					// The internal file is removed once copied, so the external file is the only
					// copy left. SrcDBToSDDB later finds no internal file and returns early.
					source.delete();
				}
				// Also true when the file already existed and bDel was false; in that case nothing
				// is rebuilt.
				return fileName.exists();
			} catch (Exception e) {
				e.printStackTrace();
				File fileName = new File(sdpath);
				fileName.delete();
			} // 创建数据库,
		}
		return false;
	}

	/**
	 * Handles opened on the external file have a null OpenHelper, so only SqlDB is closed for
	 * them.
	 */
	public static void closeDB(DataParam dbHelper) {
		if (dbHelper.SqlDB != null)
			dbHelper.SqlDB.close();
		if (dbHelper.OpenHelper != null)
			dbHelper.OpenHelper.close();
	}

	/**
	 * Moves favorites from the internal database into the external file. Each internal row is
	 * deleted only when AddFavoriten returns 1 (inserted) or 2 (id already present). Rows whose
	 * insert returned -4 stay behind for a later run.
	 */
	public static void SrcDBToSDDB(Context ctx) {
		File file = ctx.getDatabasePath(DB_NAME);
		if (!file.exists()) {
			return;
		}
		DataParam romdp = new DataParam();
		DataParam sddp = new DataParam();
		if (T.checkSDCard()) {
			String sdroot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			String sdpath = sdroot + "/km530/joke50/";

			String sddbname = sdpath + DB_NAME;
			if (new File(sddbname).exists()) {// SD卡中存在数据库
				sddp.SqlDB = SQLiteDatabase.openDatabase(sddbname, null,
						SQLiteDatabase.OPEN_READWRITE);
				sddp.dbName = DB_NAME;
				sddp.m_ctx = ctx;
				sddp.OpenHelper = null;
			} else {
				// When the external file is missing, ResourceDBInit copies the whole existing
				// internal file across and deletes it. The recursive call then stops at the
				// missing-file check, so the favorites move with the file rather than row by row.
				if (ResourceDBInit(ctx, DB_NAME, false))
					SrcDBToSDDB(ctx);
				return;

			} // 创建数据库
		} else
			return;

		romdp.OpenHelper = new DatabaseHelper(DB_NAME, DB_VERSION, ctx);
		romdp.SqlDB = romdp.OpenHelper.getWritableDatabase();
		romdp.dbName = DB_NAME;
		romdp.m_ctx = ctx;

		// Start 0, length 99999, group -1 (no group filter) and flag 2 read every favorite, newest
		// id first.
		ArrayList<JokeData> la = KJokeContent(romdp, 0, 99999, -1, 2);

		for (int i = 0; i < la.size(); i++) {
			if (AddFavoriten(sddp, la.get(i)) > 0) {
				KDelete(romdp, PCL_TABLENAME, PL_FIELD[0] + "="
						+ la.get(i).getID());
			}

		}
		closeDB(romdp);
		closeDB(sddp);

	}

	/**
	 * Imports favorites from the old-named internal database into the external file. The old rows
	 * and the old file are left in place. Ids already present return 2 from AddFavoriten, so a
	 * repeated import skips them instead of failing.
	 */
	public static void oldSrcDBToSDDB(Context ctx) {
		DataParam romdp = new DataParam();
		DataParam sddp = new DataParam();
		File file = ctx.getDatabasePath(OLDB_NAME);
		if (!file.exists()) {
			return;
		}
		if (T.checkSDCard() == false) {
			return;
		}

		romdp.OpenHelper = new DatabaseHelper(OLDB_NAME, DB_VERSION, ctx);
		romdp.SqlDB = romdp.OpenHelper.getWritableDatabase();
		romdp.dbName = OLDB_NAME;
		romdp.m_ctx = ctx;

		String sdroot = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String sdpath = sdroot + "/km530/joke50/";

		String sddbname = sdpath + DB_NAME;
		if (new File(sddbname).exists()) {// SD卡中存在数据库
			sddp.SqlDB = SQLiteDatabase.openDatabase(sddbname, null,
					SQLiteDatabase.OPEN_READWRITE);
			sddp.dbName = DB_NAME;
			sddp.m_ctx = ctx;
			sddp.OpenHelper = null;
		} else {
			// The old handle is closed first because the recursive call opens it again.
			closeDB(romdp);
			if (ResourceDBInit(ctx, DB_NAME, false))
				oldSrcDBToSDDB(ctx);
			return;
		}

		ArrayList<JokeData> la = KJokeContent(romdp, 0, 99999, -1, 2);
		for (int i = 0; i < la.size(); i++) {
			// Only a failed insert (-4) stops the import; rows copied before it stay in the
			// external file.
			if (AddFavoriten(sddp, la.get(i)) < 0) {
				Toast.makeText(ctx, "导入数据出错", Toast.LENGTH_SHORT).show();
				closeDB(romdp);
				closeDB(sddp);
				return;
			}
		}
		closeDB(romdp);
		closeDB(sddp);
	}

	/**
	 * Builds the group list for the favorites view. A synthetic first entry with id -1 covers all
	 * favorites, followed by one entry per group from KGroupManage. Each entry carries the total
	 * and unread row counts of the favorites table for that id.
	 */
	public static ArrayList<KJFData> KFavoritenGroup(DataParam dbHandler) {
		ArrayList<KJFData> ItemList = new ArrayList<KJFData>();
		// 第一项显示所有的收藏
		KJFData item = new KJFData();
		item.setTitle("全部收藏");
		// -1 is the value that GetCount and GetUnReadCount treat as "no group filter".
		item.setID(-1);
		item.setnFlag(2);
		item.setDesc("显示全部收藏内容");
		item.setCount(GetCount(dbHandler, PCL_TABLENAME, -1));
		item.setUnReadCount(GetUnReadCount(dbHandler.SqlDB, PCL_TABLENAME, -1));
		ItemList.add(item);

		ArrayList<MyGroupBean> m_JokeHome = KGroupManage.GetHandler().Get();
		for (int i = 0; i < m_JokeHome.size(); i++) {
			KJFData item_group = new KJFData();
			item_group.setTitle(m_JokeHome.get(i).getTitle());
			item_group.setID(m_JokeHome.get(i).getID());
			item_group.setnFlag(2);
			item_group.setDesc(m_JokeHome.get(i).getDesc());
			item_group.setCount(GetCount(dbHandler, PCL_TABLENAME,
					item_group.getID()));
			item_group.setUnReadCount(GetUnReadCount(dbHandler.SqlDB,
					PCL_TABLENAME, item_group.getID()));
			ItemList.add(item_group);
		}

		return ItemList;
	}

	/**
	 * Only nFlag 2 is handled; any other value returns 0 without touching the database. For
	 * example, Valueflag 1 and id 42 run "UPDATE KProductList SET kflag = '1' WHERE id = 42". The
	 * method returns 1 once execSQL succeeds, whether or not a row matched.
	 */
	public static int UpdateKFlag(DataParam dbHandler, int Valueflag, int id,
			int nFlag) {
		try {
			String TableName = null;
			switch (nFlag) {
			case 2:
				TableName = PCL_TABLENAME;
				break;
			default:
				return 0;
			}

			String str = "UPDATE " + TableName + " SET " + PL_FIELD[2] + " = '"
					+ Valueflag + "' WHERE " + PL_FIELD[0] + " = " + id;
			dbHandler.SqlDB.execSQL(str);
			return 1;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns 0 on any exception, so a 0 result does not tell an empty table from a failed query.
	 */
	public static int GetCount(DataParam dbHandler, String TableName) {
		try {
			String strSql = "select count(*) ";
			strSql += "from " + TableName + "";
			Cursor cursor = dbHandler.SqlDB.rawQuery(strSql, null);
			cursor.moveToFirst();
			int i = cursor.getInt(0);
			cursor.close();
			return i;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * A GroupID of -1 drops the where clause and takes the highest id in the whole table.
	 */
	public static int GetMaxID(DataParam dbHandler, String TableName,
			int GroupID) {
		try {
			String strSql = "";
			if (GroupID == -1)
				strSql = "select max(" + PL_FIELD[0] + ") from "
						+ TableName;
			else
				strSql = "select max(" + PL_FIELD[0] + ") from "
						+ TableName + " where " + PL_FIELD[1] + " = "
						+ GroupID;
			Cursor cursor = dbHandler.SqlDB.rawQuery(strSql, null);
			cursor.moveToFirst();
			int i = cursor.getInt(0);
			cursor.close();
			return i;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Maps flag 2 to the favorites table and 3 to the latest table. Any other flag returns 0
	 * without running a query.
	 */
	public static int GetCount(DataParam dbHandler, int nFlag, int GroupID) {
		String TableName = null;
		switch (nFlag) {
		case 2:
			TableName = PCL_TABLENAME;
			break;
		case 3:
			TableName = PLL_TABLENAME;
			break;

		default:
			return 0;
		}
		return GetCount(dbHandler, TableName, GroupID);
	}

	/**
	 * A GroupID of -1 counts every row; any other value counts only the rows with that group id.
	 */
	public static int GetCount(DataParam dbHandler, String TableName,
			int GroupID) {
		try {
			String strSql = "";
			if (GroupID == -1)
				strSql += "select count(*) from " + TableName;
			else
				strSql += "select count(*) from " + TableName + " where "
						+ PL_FIELD[1] + " = " + GroupID;
			Cursor cursor = dbHandler.SqlDB.rawQuery(strSql, null);
			cursor.moveToFirst();
			int i = cursor.getInt(0);
			cursor.close();
			return i;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Takes the raw SQLiteDatabase and has no try block, so query errors reach the caller, unlike
	 * GetCount.
	 */
	public static int GetUnReadCount(SQLiteDatabase m_DB, String TableName,
			int nID) {
		String strSql1;
		if (nID == -1)
			strSql1 = "select count(*) " + "from " + TableName + " where "
					+ PL_FIELD[2] + " = 0";
		else
			strSql1 = "select count(*)  " + "from " + TableName + " where "
					+ PL_FIELD[1] + "=" + nID + " and " + PL_FIELD[2] + " = 0";

		Cursor cursor = m_DB.rawQuery(strSql1, null);
		cursor.moveToFirst();
		int i = cursor.getInt(0);
		cursor.close();
		return i;
	}

	/**
	 * Returns one page of summary rows (id, group, flag, title, date). It returns null for an
	 * unknown nFlag. With flag 2 the newest id comes first; with flag 3 the highest sequence
	 * number comes first.
	 */
	public static ArrayList<KJLData> KJokeList(DataParam dbHandler,
			int StartIndex, int length, int groupid, int nFlag) {
		ArrayList<KJLData> coll = new ArrayList<KJLData>();

		String strSql = null;

		String TableName = null;
		boolean CheckVisible = true;

		switch (nFlag) {
		case 2:
			TableName = PCL_TABLENAME;
			if (groupid == -1)
				strSql = "select  " + PL_FIELD[0] + ","
						+ PL_FIELD[1] + "," + PL_FIELD[2] + ","
						+ PL_FIELD[3] + "," + PL_FIELD[5] + " from "
						+ TableName + " ORDER BY " + PL_FIELD[0]
						+ " DESC";
			else
				strSql = "select  " + PL_FIELD[0] + ","
						+ PL_FIELD[1] + "," + PL_FIELD[2] + ","
						+ PL_FIELD[3] + "," + PL_FIELD[5] + " from "
						+ TableName + " where " + PL_FIELD[1] + "="
						+ groupid + " ORDER BY " + PL_FIELD[0] + " DESC";
			break;
		case 3:
			TableName = PLL_TABLENAME;
			// Uses the PL_FIELD names, which match the first columns of the latest table, and
			// sorts by itemid.
			strSql = "select  " + PL_FIELD[0] + ","
					+ PL_FIELD[1] + "," + PL_FIELD[2] + ","
					+ PL_FIELD[3] + "," + PL_FIELD[5] + " from " + TableName
					+ " ORDER BY " + PLL_FIELD[10] + " DESC";
			break;

		default:
			return null;
		}

		Cursor cursor = dbHandler.SqlDB.rawQuery(strSql, null);

		// The cursor starts before row 0, so move(StartIndex) lands on 0-based row StartIndex-1.
		// For example, StartIndex 20 begins at row 19, and StartIndex 1 begins at row 0 just like
		// 0.
		if (StartIndex <= 0)
			cursor.moveToFirst();
		else
			cursor.move(StartIndex);

		int i = 0;
		// Stops after length rows or at the end. A start past the last row leaves the cursor after
		// the end and gives an empty list.
		while (!cursor.isAfterLast() && i < length) {

			KJLData item = new KJLData();
			item.setID(cursor.getString(0));
			item.setGroupID(cursor.getString(1));
			item.setFlag(cursor.getInt(2));
			item.setTitle(cursor.getString(3));
			item.setModifyDate(cursor.getString(4));
			item.setCheckItem(false);
			item.setCheckVisible(CheckVisible);
			coll.add(item);
			i++;
			cursor.moveToNext();
		}
		cursor.close();
		return coll;
	}

	/**
	 * Returns full rows for the given table and page. It returns null for an unknown nFlag or on
	 * any exception. The SELECT order differs from PL_FIELD, so the getInt/getString indexes below
	 * follow the SELECT list: 1 is the title, 3 the group and 5 the flag.
	 */
	public static ArrayList<JokeData> KJokeContent(DataParam dbHandler,
			int StartIndex, int length, int Groupid, int nFlag) {
		try {
			ArrayList<JokeData> coll = new ArrayList<JokeData>();

			String strSql = null;

			String TableName = null;
			switch (nFlag) {
			case 2:

				TableName = PCL_TABLENAME;
				strSql = "select " + PL_FIELD[0] + "," + PL_FIELD[3]
						+ "," + PL_FIELD[4] + "," + PL_FIELD[1] + ","
						+ PL_FIELD[5] + "," + PL_FIELD[2] + ","
						+ PL_FIELD[6] + "," + PL_FIELD[7] + ","
						+ PL_FIELD[8] + "," + PL_FIELD[9] + " from "
						+ TableName;
				if (Groupid != -1)
					strSql += " where " + PL_FIELD[1] + "=" + Groupid;

				strSql += " ORDER BY " + PL_FIELD[0] + " DESC";
				break;
			case 3:
				TableName = PLL_TABLENAME;
				strSql = "select " + PL_FIELD[0] + "," + PL_FIELD[3]
						+ "," + PL_FIELD[4] + "," + PL_FIELD[1] + ","
						+ PL_FIELD[5] + "," + PL_FIELD[2] + ","
						+ PL_FIELD[6] + "," + PL_FIELD[7] + ","
						+ PL_FIELD[8] + "," + PL_FIELD[9] + " from "
						+ TableName + " ORDER BY " + PLL_FIELD[10] + " DESC";
				break;
			default:
				return null;
			}

			Cursor cursor = dbHandler.SqlDB.rawQuery(strSql, null);

			if (StartIndex <= 0)
				cursor.moveToFirst();
			else
				cursor.move(StartIndex + 1);

			int i = 0;
			while (!cursor.isAfterLast() && i < length) {

				JokeData item = new JokeData();
				item.setID(cursor.getString(0));
				item.setTitle(cursor.getString(1));
				item.setDesc(cursor.getString(2));
				item.setGroupID(cursor.getString(3));
				item.setPubDate(cursor.getString(4));
				item.setFlag(cursor.getInt(5));
				item.setAuthor(cursor.getString(6));
				item.setEditor(cursor.getString(7));
				item.setImgUrl(cursor.getString(8));
				item.setWebUrl(cursor.getString(9));
				coll.add(item);
				i++;
				cursor.moveToNext();
			}
			cursor.close();
			return coll;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Formats the current local time as, for example, 2000-01-31 13:05:09. A new formatter is
	 * created on each call.
	 */
	public static String getNowDate() {

		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(currentTime);
	}

	/**
	 * Reads the highest sequence number of the latest table and adds one. When the result passes
	 * 1000, the whole table is cleared. It always returns 0.
	 */
	public static int DelLatestData(DataParam dbHandler, JokeData joke) {

		String TableName = PLL_TABLENAME;
		Cursor cursor = dbHandler.SqlDB.rawQuery("select max("
				+ PLL_FIELD[10] + ") from " + TableName, null);
		cursor.moveToFirst();
		int id = cursor.getInt(0) + 1;
		cursor.close();
		if (id > 1000) {
			KDelete(dbHandler, TableName);
		}

		return 0;
	}

	/**
	 * Stores a copy of the joke in the latest table with the next sequence number, so it sorts
	 * first in case 3 queries. kmdate is set to the current time rather than the joke's date. It
	 * always returns 0, and insert or parse errors are only printed.
	 */
	public static int AddLatestData(DataParam dbHandler,
			JokeData joke) {
		try {
			String TableName = PLL_TABLENAME;
			Cursor cursor = dbHandler.SqlDB.rawQuery("select max("
					+ PLL_FIELD[10] + ") from " + TableName, null);
			cursor.moveToFirst();
			int id = cursor.getInt(0) + 1;
			cursor.close();

			ContentValues cv1 = new ContentValues();
			JokeData rb = joke;
			cv1.clear();
			{
				cv1.put(PL_FIELD[0], Integer.valueOf(rb.getID()));
				cv1.put(PL_FIELD[1], Integer.valueOf(rb.getGroupID()));
				cv1.put(PL_FIELD[2], Integer.valueOf(rb.getFlag()));
				cv1.put(PL_FIELD[3], rb.getTitle());
				cv1.put(PL_FIELD[4], rb.getDesc());
				cv1.put(PL_FIELD[5], getNowDate());
				cv1.put(PL_FIELD[6], rb.getAuthor());
				cv1.put(PL_FIELD[7], rb.getEditor());
				cv1.put(PL_FIELD[8], rb.getImgUrl());
				cv1.put(PL_FIELD[9], rb.getWebUrl());
				cv1.put(PLL_FIELD[10], Integer.valueOf(id));
			}
			try {
				dbHandler.SqlDB.insert(TableName, null, cv1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			cv1.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns 1 after inserting, 2 when exactly one row already has this id, and -4 when the
	 * insert fails or on SQLException. Other exceptions, such as a non-numeric id in
	 * Integer.valueOf, propagate to the caller.
	 */
	public static int AddFavoriten(DataParam dbHandler,
			JokeData joke) {
		try {
			ContentValues cv1 = new ContentValues();

			JokeData rb = joke;
			String TableName = PCL_TABLENAME;

			String strSql = "select count(*) from " + TableName + " where "
					+ PL_FIELD[0] + " = ";
			// Only the id is bound as a query parameter; the table and column names are
			// concatenated into the SQL.
			Cursor cursor = dbHandler.SqlDB.rawQuery(strSql + "?",
					new String[] { String.valueOf(rb.getID()) });
			cursor.moveToFirst();
			int result = cursor.getInt(0);
			cursor.close();
			if (1 != result) {
				cv1.clear();
				{
					cv1.put(PL_FIELD[0], Integer.valueOf(rb.getID()));
					cv1.put(PL_FIELD[1], Integer.valueOf(rb.getGroupID()));
					cv1.put(PL_FIELD[2], Integer.valueOf(rb.getFlag()));
					cv1.put(PL_FIELD[3], rb.getTitle());
					cv1.put(PL_FIELD[4], rb.getDesc());
					cv1.put(PL_FIELD[5], rb.getPubDate());
					cv1.put(PL_FIELD[6], rb.getAuthor());
					cv1.put(PL_FIELD[7], rb.getEditor());
					cv1.put(PL_FIELD[8], rb.getImgUrl());
					cv1.put(PL_FIELD[9], rb.getWebUrl());
				}

				// SQLiteDatabase.insert returns -1 on failure instead of throwing, which is why
				// the row value is checked here.
				long row = dbHandler.SqlDB.insert(TableName, null, cv1);
				cv1.clear();
				if (row == -1)
					return -4;
			} else
				return 2;

			return 1;

		} catch (SQLException e) {
			e.printStackTrace();
			return -4;

		}
	}

	/**
	 * With no where clause, every row of the table is deleted.
	 */
	public static int KDelete(DataParam dbHandler, String TableName) {

		return KDelete(dbHandler, TableName, null);
	}

	/**
	 * Where is appended to the SQL as written, and null deletes every row. It returns 0 even when
	 * the SQLException branch runs.
	 */
	public static int KDelete(DataParam dbHandler, String TableName,
			String Where) {
		try {
			String strSql = "DELETE FROM " + TableName
					+ ((Where == null) ? "" : " where " + Where);
			dbHandler.SqlDB.execSQL(strSql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

}
