/*
 * SQLiteOpenHelper for cervical.db at version 1. onCreate runs only for a database with no version
 * set yet, and it creates tb_assessment only if the table is absent, so a file that already holds
 * the table keeps its rows.
 */
package com.example.neckup.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/****************************************************************
 * Name: DBOpenHelper.java 
 * 内容: cervical.db的SQLiteOpenHelper, 保证评估报告表存在. 
 *****************************************************************/
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DBManager.DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id autoincrements, so added rows get ids after the highest one already stored.
		db.execSQL("create table if not exists tb_assessment"
				+ "(_id integer primary key autoincrement, aexplain text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
