/*
 * Wraps one SQLite file at version 1 and re-runs every registered CREATE statement each time a
 * connection opens. The statement list is static, shared by all instances, and deduplicated by
 * exact text.
 */
package com.zalsalin.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库。建表语句由 DBTools(Context, String[]) 给出并记下，
 * 之后不论哪个 DBTools 先打开数据库，表都会建好（create table if not exists）。
 */
public class DBTools extends SQLiteOpenHelper {

	private static final String DB_NAME = "zalsalin.db";
	private static final int VERSION = 1;
	/**
	 * Kept in registration order; a statement registered after the database is already open runs
	 * only on the next open.
	 */
	private static final List<String> createSqls = new ArrayList<String>();

	public DBTools(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	public DBTools(Context context, String[] sqls) {
		this(context);
		for (String sql : sqls) {
			// contains compares whole strings, so the same table written with different spacing is
			// stored and run twice; "if not exists" turns the second run into a no-op.
			if (!createSqls.contains(sql)) {
				createSqls.add(sql);
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 表在 onOpen 中建，每次打开都会执行
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		for (String sql : createSqls) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有一个版本
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		// getWritableDatabase opens the database, and so triggers onOpen, on the first call, then
		// returns the cached connection.
		return getWritableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}
}
