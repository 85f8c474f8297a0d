/*
 * Reads and writes the tb_assessment table of assessment explanations. add inserts an explanation
 * through DBOpenHelper and logs the new row id. showReport turns a score into one of four row ids
 * and reads that row's explanation from cervical.db into the same Tb_assessment. The db and cursor
 * fields hold whatever was opened last, and databaseClose closes that database.
 */
package com.example.neckup.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/****************************************************************
 * Name: AssessmentDao.java 
 * 内容: 数据库操作类. 
 *****************************************************************/
public class AssessmentDao {
	private static final String TAG = "AssessmentDao";
	public static final String KEY_ASSESSID = "_id"; // 问题id
	public static final String KEY_ASSESSEXPLAIN = "aexplain"; // 问题解析
	// 表名
	private static final String TABLE_NAME = "tb_assessment";
	private DBOpenHelper helper;
	private SQLiteDatabase db;// 数据库
	private Cursor cursor;
	private int _id;
	private String aexplain;

	public AssessmentDao(Context context) {
		helper = new DBOpenHelper(context);
		System.out.println("DBOpenHelper");
	}

	/**
	 * 插入数据
	 * 
	 * @param assessment
	 *            数据集合
	 */
	public void add(Tb_assessment assessment) {
		try {
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(KEY_ASSESSEXPLAIN, assessment.getAexplain());
			db.insert(TABLE_NAME, null, cv);// 插入入库
		} catch (Exception e) {
			Log.e(TAG, "add failed", e);
			return;
		} finally {
			// cursor用于得到最后加入的id的值
			cursor = db.rawQuery("select last_insert_rowid() from "
					+ TABLE_NAME, null);
			int strid = 0;
			if (cursor.moveToFirst()) {
				strid = cursor.getInt(0);
			}
			Log.i(TAG, "\ufffd\u0423\ufffd " + strid + "\ufffd\ufffd");
			cursor.close();
		}
	}

	/**
	 * 查询数据
	 * 
	 * @param info
	 *            用户提交的数据信息集合
	 * @return 查询出来数据信息集合（报告结果）
	 */
	public Tb_assessment showReport(Tb_assessment info) {
		// 根据info得到用户所得总分
		_id = info.getid();
		// Score bands: 0 gives row 4, up to 60 gives row 3, 61 to 80 gives row 2, and above 80
		// gives row 1. For example, a score of 75 lands on row 2. Negative scores also take the
		// second branch and give row 3.
		if (_id == 0) {
			Log.i(TAG, "i=0");
			_id = 4;
		} else if (_id != 0 && _id <= 60) {
			Log.i(TAG, "_id>0 && _id<=60");
			_id = 3;
		} else if (_id > 60 && _id <= 80) {
			Log.i(TAG, "_id>60 && _id<=80");
			_id = 2;
		} else if (_id > 80) {
			Log.i(TAG, "_id>80");
			_id = 1;
		}
		// 打开数据库并查询对应的报告结果
		try {
			Log.i(TAG, "_id= " + _id);
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "cervical.db", null);
			String sql = "select * from tb_assessment where _id = " + _id;
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				Log.i(TAG, "cursor.moveToFirst");
				// Column 1 holds the explanation. The id and explanation are written back only
				// when the row exists; otherwise info keeps the raw score.
				aexplain = cursor.getString(1);
				Log.i(TAG, "aexplain:  " + aexplain);
				info.setid(_id);
				info.setAexplain(aexplain);
			}
		} catch (Exception e) {
			System.out.println("catch block");
		} finally {
			cursor.close();
		}
		return info;
	}

	/**
	 * 关闭数据库
	 */
	public void databaseClose() {
		if (db != null) {
			Log.i(TAG, "on close");
			db.close();
		}
	}

}
