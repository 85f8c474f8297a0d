/*
 * Reads one exercise row of tb_cervical from the copied cervical.db into a Tb_cervical bean. Each
 * call to show opens the file read-only at DBManager.DB_PATH and closes it before returning.
 * DB_PATH must therefore already have been set by constructing a DBManager, and the file copied by
 * its openDatabase.
 */
package com.example.neckup.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/****************************************************************
 * Name: CervicalDao.java 
 * 内容: 颈椎操表的查询. 
 *****************************************************************/
public class CervicalDao {
	private static final String TABLE_NAME = "tb_cervical";

	public CervicalDao(Context context) {
	}

	/**
	 * 查询一个颈椎操
	 * 
	 * @param id
	 *            颈椎操id, 0~5
	 * @return 该颈椎操, 没有这一行时各项为空
	 */
	public Tb_cervical show(int id) {
		Tb_cervical tb_cervical = new Tb_cervical();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DBManager.DB_PATH + "/"
				+ DBManager.DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		// The id is bound as a query parameter, and only the first matching row is read.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
				+ " where _id = ?", new String[] { String.valueOf(id) });
		if (cursor.moveToFirst()) {
			tb_cervical.setCervi_name(cursor.getString(cursor.getColumnIndex("cervi_name")));
			tb_cervical.setCervi_img(cursor.getString(cursor.getColumnIndex("cervi_img")));
			tb_cervical.setCervi_video(cursor.getString(cursor.getColumnIndex("cervi_video")));
			tb_cervical.setCervi_zhuyi(cursor.getString(cursor.getColumnIndex("cervi_zhuyi")));
			tb_cervical.setCervi_zuofa(cursor.getString(cursor.getColumnIndex("cervi_zuofa")));
		}
		// The cursor is closed before its database, and both are closed whether or not a row
		// matched.
		cursor.close();
		db.close();
		return tb_cervical;
	}
}
