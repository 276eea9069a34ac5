/*
 * Creates the search record table named by DataHelper.TB_USER_SEARCH_RECORD, with seven columns
 * that are all TEXT except the INTEGER cloumn_flag.
 */
package com.calrenia.blacklist.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 建立查询记录表tb_user_search_record
 */
public class SqliteHelper extends SQLiteOpenHelper {

	public SqliteHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DataHelper.TB_USER_SEARCH_RECORD + " ("
				+ "cloumn_id TEXT, cloumn_masrefcode TEXT, cloumn_key TEXT, cloumn_inchargename TEXT, "
				+ "cloumn_date TEXT, cloumn_user TEXT, cloumn_flag INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping and recreating means any upgrade deletes every saved query record, whatever the
		// old and new versions.
		db.execSQL("DROP TABLE IF EXISTS " + DataHelper.TB_USER_SEARCH_RECORD);
		onCreate(db);
	}
}
