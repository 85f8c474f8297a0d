/*
 * Returns every row of tb_question, as _id and qname ordered by _id, in a cursor that owns its
 * read-only database connection. The path comes from DBManager.DB_PATH, which must already be set.
 */
package com.example.neckup.database;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

/****************************************************************
 * Name: QuestionDao.java 
 * 内容: 颈椎不适症状问题表的查询. 
 *****************************************************************/
public class QuestionDao {

	public QuestionDao(Context context) {
	}

	/**
	 * 按_id顺序查询所有问题, 由调用者关闭Cursor, 数据库随之关闭
	 */
	public Cursor showQuestion() {
		final SQLiteDatabase db = SQLiteDatabase.openDatabase(DBManager.DB_PATH + "/"
				+ DBManager.DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		// Wrapping the cursor lets close also close the database, so the connection stays open
		// exactly as long as the caller keeps the cursor.
		return new CursorWrapper(db.rawQuery("select _id, qname from tb_question order by _id", null)) {
			@Override
			public void close() {
				// The cursor is closed before its database.
				super.close();
				db.close();
			}
		};
	}
}
