/*
 * Creates the app's two SQLite tables when the database is first made. One table is keyed on id
 * and holds one row per item. The other has the same columns plus an integer itemid and no primary
 * key. Column names come from the shared field arrays, so the schema follows those arrays.
 */
package com.talravan.ksjoke.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String PCL_TABLENAME = "KProductList";
	public static final String PLL_TABLENAME = "KProductLatest";
	/**
	 * onCreate reads these names by position 0 to 9 and gives each position a fixed type, so
	 * reordering or inserting an entry changes which column gets which type.
	 */
	public static final String[] PL_FIELD = new String[] { "id", "groupid", "kflag", "title", "desc", "kmdate", "author", "editor","imgurl","weburl" };
	
	/**
	 * Only index 10, itemid, is read from this array when the tables are created; its first ten
	 * names match PL_FIELD.
	 */
	public static final String[] PLL_FIELD = new String[] { "id", "groupid", "kflag", "title","desc","kmdate" ,"author","editor","imgurl","weburl" ,"itemid"};
	
	public DatabaseHelper(String dbname,int dbversion,Context context){
		super(context,dbname, null, dbversion);
	}
	
	@Override
	public void onCreate(final SQLiteDatabase db) {
		try{
		
		StringBuilder pllsql = new StringBuilder();
		final String KID = PL_FIELD[0];
		final String KGROUPID = PL_FIELD[1];
		final String KFLAG = PL_FIELD[2];
		final String KTITLE = PL_FIELD[3];
		final String KDESC = PL_FIELD[4];
		final String KMDATE = PL_FIELD[5];
		final String KAUTHOR = PL_FIELD[6];
		final String KEDITOR = PL_FIELD[7];
		final String KIMGURL = PL_FIELD[8];
		final String KWEBURL = PL_FIELD[9];
		
		// Holds only the column list, and the table name is put in front of it when the statement
		// runs; no column is a primary key here, so this table can hold several rows with the same
		// id.
		pllsql.append(" (");
		pllsql.append(PL_FIELD[0]);pllsql.append(" INTEGER,");
		pllsql.append(PL_FIELD[1]);pllsql.append(" INTEGER,");
		pllsql.append(PL_FIELD[2]);pllsql.append(" INTEGER,");
		pllsql.append(PL_FIELD[3]);pllsql.append(" TEXT,");
		pllsql.append(PL_FIELD[4]);pllsql.append(" TEXT,");
		pllsql.append(PL_FIELD[5]);pllsql.append(" TEXT, ");
		pllsql.append(PL_FIELD[6]);pllsql.append(" TEXT, ");
		pllsql.append(PL_FIELD[7]);pllsql.append(" TEXT, ");
		pllsql.append(PL_FIELD[8]);pllsql.append(" TEXT, ");
		pllsql.append(PL_FIELD[9]);pllsql.append(" TEXT, ");
		pllsql.append(PLL_FIELD[10]);pllsql.append(" INTEGER");
		pllsql.append(" );");
		
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ");
		sb.append(PCL_TABLENAME);
		sb.append(" (" + KID + " INTEGER PRIMARY KEY," 
				+ KGROUPID + " INTEGER,"
				+ KFLAG + " INTEGER," 
				+ KTITLE + " TEXT,"
				+ KDESC + " TEXT," 
				+ KMDATE + " TEXT, " 
				+ KAUTHOR + " TEXT, " 
				+ KEDITOR + " TEXT, "
				+ KIMGURL + " TEXT, " 
				+ KWEBURL + " TEXT  );" );
		// Both statements share one try: if creating the first table throws, the second is never
		// run and the exception is only printed.
		db.execSQL(sb.toString());
		
		db.execSQL("CREATE TABLE " + PLL_TABLENAME + pllsql.toString());
		}
		catch(Exception e){
			e.printStackTrace();
		}	
	}

	/**
	 * Left empty, so raising dbversion runs no migration and existing tables keep their old
	 * columns.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldversion, final int newversion) {
	}
}
