/*
 * Copies the raw resource R.raw.cervical into the app's database directory the first time and
 * opens it. The directory goes into the static DB_PATH, which CervicalDao, QuestionDao and the
 * tests use to open the same file. The constructor has to run before any of them because it is
 * what sets DB_PATH. openDatabase then keeps the connection until closeDatabase.
 */
package com.example.neckup.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.neckup.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/****************************************************************
 * Name: DBManager.java 
 * 内容: 第一次使用时把res/raw中的cervical.db复制到应用的数据库目录并打开. 
 *****************************************************************/
public class DBManager {
	private static final String TAG = "DBManager";
	private final int BUFFER_SIZE = 8192;
	public static final String DB_NAME = "cervical.db";
	/** 数据库所在目录, 由Context的数据库目录得到 */
	public static String DB_PATH;
	private SQLiteDatabase database;
	private Context context;

	public DBManager(Context context) {
		this.context = context;
		// Each new DBManager overwrites the shared static with its own context's directory.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent();
	}

	/**
	 * 打开数据库, 不存在时先从res/raw复制
	 */
	public void openDatabase() {
		String dbfile = DB_PATH + "/" + DB_NAME;
		try {
			// An existing file is never overwritten, so a changed resource only reaches a device
			// without the file.
			if (!new File(dbfile).exists()) {
				// mkdirs creates the databases directory, which may not exist before any database
				// has been opened.
				new File(DB_PATH).mkdirs();
				InputStream is = context.getResources().openRawResource(R.raw.cervical);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count;
				// read returns -1 at end of stream. Only count bytes of the buffer are written, so
				// the last partial block is copied exactly.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (IOException e) {
			// On a failed copy the error is only logged and database stays null, which
			// closeDatabase allows for.
			Log.e(TAG, "copy database failed", e);
		}
	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}
