/*
 * Keeps a local history of searches in one SQLite table, reached through a SqliteHelper built with
 * a fixed database name and version. Every method asks that helper for the writable database, then
 * runs a single insert, query or delete on the same table. The three read methods walk a cursor
 * and copy six columns of each row into QueryRecord objects, and differ only in order and paging.
 * getCount and Close also close the database they obtained.
 */
package com.calrenia.blacklist.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calrenia.blacklist.entity.QueryRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DataHelper {
	/**
	   * 数据库名
	   */
	  private static String DB_NAME = "vteam_search_record.db";

	  /**
	   * 数据库版本
	   */
	  private static int DB_VERSION = 1;

	  /**
	   * 查询记录表名
	   */
	  public static final String TB_USER_SEARCH_RECORD = "tb_user_search_record";


	  /**
	   * Single helper shared by all methods; none of them keeps its own database reference between
	   * calls.
	   */
	  private final SqliteHelper dbHelper;

	  private static final String TAG="DataHelper";

	  /**
	   * 创建数据库打开辅助类
	   */
	  public DataHelper(Context context) {
	    dbHelper = new SqliteHelper(context, DB_NAME, null, DB_VERSION);
	  }

	  /**
	   * 关闭数据库
	   */
	  public void Close() {
	    // Fetches the database handle only to close it, then closes the helper as well.
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
	    db.close();
	    dbHelper.close();
	  }

	  /**
	   * 添加一条查询记录
	   */
	public long addRecord(String cloumn_masrefcode,String cloumn_key,String cloumn_name,String cloumn_date,String cloumn_user,int cloumn_flag) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		// Formats the current time with one-second resolution into a 14-digit string, so two calls
		// within the same second write the same cloumn_id value.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
	    Date curDate = new Date();
		String str = formatter.format(curDate);
		values.put("cloumn_id", str);// 以当前时间作为序号
		values.put("cloumn_masrefcode", cloumn_masrefcode);
		values.put("cloumn_key", cloumn_key);
		// The name argument is stored in the cloumn_inchargename column, which the readers map
		// back to QueryRecord's name.
		values.put("cloumn_inchargename", cloumn_name);
		values.put("cloumn_date", cloumn_date);
		values.put("cloumn_user", cloumn_user);
		values.put("cloumn_flag",cloumn_flag);

		// SQLiteDatabase.insert returns the new row ID, or -1 if the insert fails; either value is
		// logged and returned to the caller.
		long id=db.insert(TB_USER_SEARCH_RECORD, null, values);
		Log.e("addUserRecord", id+"");
		
		return id;
	}
	
	/**
	   * 将记录按日期倒序读取出来
	   */
	
	public ArrayList<QueryRecord> getQueryRecordReverse() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();	
		ArrayList<QueryRecord> infos = new ArrayList<QueryRecord>();
		
		// Sorts on the cloumn_date text, so the order comes from string comparison of whatever the
		// caller passed to addRecord, not from the cloumn_id time string.
		Cursor cursor = db.query(TB_USER_SEARCH_RECORD, null, null, null, null,
				null, "CLOUMN_DATE desc");
		
		// moveToFirst is false for an empty table, so the loop is skipped and an empty list is
		// returned.
		if (cursor.moveToFirst()) {
			do {
				String cloumn_masrefcode=cursor.getString(cursor.getColumnIndex("cloumn_masrefcode"));
				String cloumn_key=cursor.getString(cursor.getColumnIndex("cloumn_key"));
				String cloumn_date=cursor.getString(cursor.getColumnIndex("cloumn_date"));
				String cloumn_name=cursor.getString(cursor.getColumnIndex("cloumn_inchargename"));
				String cloumn_user=cursor.getString(cursor.getColumnIndex("cloumn_user"));
				int cloumn_flag=cursor.getInt(cursor.getColumnIndex("cloumn_flag"));
			
				QueryRecord queryRecord=new QueryRecord();
				// The record's id is taken from cloumn_masrefcode; the cloumn_id value written by
				// addRecord is never read back here.
				queryRecord.setId(cloumn_masrefcode);
				queryRecord.setKey(cloumn_key);
				queryRecord.setName(cloumn_name);
				queryRecord.setDate(cloumn_date);
				queryRecord.setUser(cloumn_user);
				queryRecord.setFlag(cloumn_flag);
				infos.add(queryRecord);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return infos;
	}
	
	/**
	   * 读取全部记录
	   */
	public ArrayList<QueryRecord> getQueryRecord() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList<QueryRecord> infos = new ArrayList<QueryRecord>();
		// No ORDER BY clause, so rows come back in whatever order SQLite returns them.
		Cursor cursor = db.query(TB_USER_SEARCH_RECORD, null, null, null, null,
				null, null);
		if (cursor.moveToFirst()) {
			do {
				String cloumn_masrefcode=cursor.getString(cursor.getColumnIndex("cloumn_masrefcode"));
				String cloumn_key=cursor.getString(cursor.getColumnIndex("cloumn_key"));
				String cloumn_name=cursor.getString(cursor.getColumnIndex("cloumn_inchargename"));
				String cloumn_date=cursor.getString(cursor.getColumnIndex("cloumn_date"));
				String cloumn_user=cursor.getString(cursor.getColumnIndex("cloumn_user"));
				int cloumn_flag=cursor.getInt(cursor.getColumnIndex("cloumn_flag"));
			
				QueryRecord queryRecord=new QueryRecord();
				queryRecord.setId(cloumn_masrefcode);
				queryRecord.setKey(cloumn_key);
				queryRecord.setName(cloumn_name);
				queryRecord.setDate(cloumn_date);
				queryRecord.setUser(cloumn_user);
				queryRecord.setFlag(cloumn_flag);
				infos.add(queryRecord);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return infos;

	}

 
	  /**
	   * 将数据用limit查询出来（startId为偏移量，block为条数）
	   */
	
	  public ArrayList<QueryRecord> queryLimit(int startId, int block){
		  SQLiteDatabase db = dbHelper.getWritableDatabase();
	  
			ArrayList<QueryRecord> infos = new ArrayList<QueryRecord>();
			Log.d(TAG,"进入了querylimit方法");
			// The limit string is SQLite's offset,count form: startId 20 and block 10 give
			// "20,10", which skips 20 rows and returns at most 10, with no ordering clause.
			Cursor cursor = db.query(TB_USER_SEARCH_RECORD, new String[]{"*"}, null, null, null, null, null, startId + ","+ block);		
		// A fresh cursor sits before the first row, so moveToNext alone visits every row and also
		// handles an empty page.
		while (cursor.moveToNext()) {
			String cloumn_masrefcode=cursor.getString(cursor.getColumnIndex("cloumn_masrefcode"));
			String cloumn_key=cursor.getString(cursor.getColumnIndex("cloumn_key"));
			String cloumn_name=cursor.getString(cursor.getColumnIndex("cloumn_inchargename"));
			String cloumn_date=cursor.getString(cursor.getColumnIndex("cloumn_date"));
			String cloumn_user=cursor.getString(cursor.getColumnIndex("cloumn_user"));
			int cloumn_flag=cursor.getInt(cursor.getColumnIndex("cloumn_flag"));
		
			QueryRecord queryRecord=new QueryRecord();
			queryRecord.setId(cloumn_masrefcode);
			queryRecord.setKey(cloumn_key);
			queryRecord.setName(cloumn_name);
			queryRecord.setDate(cloumn_date);
			queryRecord.setUser(cloumn_user);
			queryRecord.setFlag(cloumn_flag);
			infos.add(queryRecord);
		}
		cursor.close();
		Log.d(TAG, infos.toString());
		
		return infos;
	}
	
	  /**
	   * 获得数据库的记录总数
	   */
	  public int getCount(){
		    SQLiteDatabase db = dbHelper.getWritableDatabase();
		  // Counts by loading a cursor over every row and reading its size.
		  Cursor cur = db.query(TB_USER_SEARCH_RECORD, new String[]{"*"}, null, null, null, null, null);
		  int count = cur.getCount();
		  cur.close();
		  // Unlike the read methods, this one closes the database after counting.
		  db.close();
		  return count;
	  }
	  /**
	   * 
	   * deleteTable: 删除整个表的内容
	   *
	  */
	  public void deleteTable(){
		  SQLiteDatabase db = dbHelper.getWritableDatabase();
		  try {
			// A null where clause deletes every row; any exception is printed and swallowed, so
			// the caller gets no signal either way.
			db.delete(TB_USER_SEARCH_RECORD, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
	  
}
