/*
 * Opens the local SQLite file utv.db and defines its schema: a universities table, a playhis table
 * for play, collection and download records, and the user table whose columns come from DBConfig.
 * onCreate builds all the tables on the first open. onUpgrade runs when VERSON is above the stored
 * version; it drops the three tables and rebuilds them, so every stored row is lost on an upgrade.
 * getHelper hands out one shared instance.
 */
package com.calnoto.utv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	/** 数据库版本 **/
	private static int VERSON = 3;
	/**
	 * Created lazily by getHelper; only the context passed on the first call is used to build it.
	 */
	private static DbHelper instance;

	/**
	 * 返回DbHelper实例对象
	 * 
	 * @param context
	 * @return
	 */
	public static DbHelper getHelper(Context context) {

		if (instance == null) {
			instance = new DbHelper(context);
		}
		return instance;
	}

	/**
	 * Lets a caller open another file name or version. Instances built here are separate from the
	 * shared one.
	 */
	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public DbHelper(Context context) {
		super(context, "utv.db", null, VERSON);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs the same way for any oldVersion: going from 2 to 3 empties playhis and user alike.
		// The drops come before createTables so that its plain CREATE TABLE statements do not find
		// the tables already there.
		db.execSQL("DROP TABLE IF EXISTS universities ");
		db.execSQL("DROP TABLE IF EXISTS user");
		db.execSQL("DROP TABLE IF EXISTS playhis");
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {

		// 大学列表
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE universities (");
		sb.append("Id integer primary key autoincrement, ");
		sb.append("name TEXT ,");
		sb.append("desc TEXT ");
		sb.append(")");
		db.execSQL(sb.toString());

		// 播放历史列表
		StringBuffer sp = new StringBuffer();
		sp.append("CREATE TABLE playhis (");
		sp.append("Id integer primary key autoincrement, ");
		sp.append("name TEXT, ");
		sp.append("shareurl TEXT, ");
		sp.append("videoId TEXT, ");
		sp.append("time TEXT, ");
		sp.append("playtime TEXT, ");
		sp.append("collecttime TEXT, ");
		sp.append("downloadtime TEXT, ");
		sp.append("clickcount INTEGER, ");
		sp.append("playurl TEXT, ");
		sp.append("picurl TEXT, ");
		sp.append("downloadurl TEXT, ");
		// Rows inserted without isDelete read back as 0.
		sp.append("isDelete INTEGER DEFAULT 0, ");
		sp.append("isCollection INTEGER, ");
		sp.append("isDownload INTEGER, ");
		sp.append("progress TEXT, ");
		sp.append("cuctvurl TEXT, ");
		sp.append("username TEXT, ");
		sp.append("saveuri TEXT ");
		sp.append(")");
		db.execSQL(sp.toString());

		// 缓存表语句，未执行建表
		StringBuffer sc = new StringBuffer();
		sc.append("CREATE TABLE caches (");
		sc.append("chatId integer primary key autoincrement, ");
		sc.append("name TEXT ");
		sc.append("desc TEXT ");
		sc.append(")");

		createUserTable(db);
	}

	private void createUserTable(SQLiteDatabase db) {
		// id is the local autoincrement key. userId holds the user's own id and is the column
		// ResolverProxy queries by.
		String sql = "create table user(id integer primary key autoincrement," + DBConfig.USER_ID + " INTEGER," + DBConfig.USER_NAME + " TEXT," + DBConfig.USER_IMAGE_URL + " TEXT," + DBConfig.USER_EMAIL
				+ " TEXT," + DBConfig.USER_PROVINCE + " TEXT," + DBConfig.USER_CITY + " TEXT," + DBConfig.USER_SCHOOL + " TEXT," + DBConfig.USER_SOURCE + " TEXT," + DBConfig.USER_FOLLOW_COUNT + " INTEGER,"
				+ DBConfig.USER_FANS_COUNT + " INTEGER," + DBConfig.USER_STATUS_COUNT + " INTEGER," + DBConfig.USER_FAV_COUNT + " INTEGER," + DBConfig.USER_VIDEO_COUNT + " INTEGER," + DBConfig.USER_LIVE_COUNT
				+ " INTEGER," + DBConfig.USER_CERT + " INTEGER," + DBConfig.USER_CERT_TYPE + " TEXT," + DBConfig.USER_INTRODUCTION + " TEXT," + DBConfig.USER_GENDER + " TEXT," + DBConfig.USER_BANNER + " TEXT);";
		db.execSQL(sql);
	}
}
