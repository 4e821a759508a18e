/*
 * Opens a named SQLite database with no schema of its own and runs parameterized statements on the
 * writable handle kept by open.
 */
package com.velvora.android.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private SQLiteDatabase sldb;

	public DatabaseHelper(Context context, String dbname) {
		super(context, dbname, null, 1);
	}

	public DatabaseHelper(Context context, String dbname, int dbversion) {
		super(context, dbname, null, dbversion);
	}

	/**
	 * Creates no tables; callers such as NetManager create their tables after open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void open() throws Exception {

		sldb = getWritableDatabase();

	}

	public SQLiteDatabase getDatabase() {
		return sldb;
	}

	public void executeUpdate(String sql, Object[] params) throws Exception {
		// open must be called first; until then the handle is null and this throws.
		if (sldb == null) {
			throw new Exception("数据库没有初始化");
		}

		sldb.execSQL(sql, params);
	}

	public void close() {
		if (sldb != null) {
			
			sldb.close();
		}
	}

}
