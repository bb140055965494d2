/*
 * Opens the app's single SQLite file and creates its subscribe and player_history tables when the
 * file is first created. The DAOs get one process-wide instance through getInstance and build
 * their SQL from the column-name constants declared here, which keeps the table definitions and
 * the DAO queries in step. getWritableDatabase adds a reference to each handle it returns, so each
 * DAO call can close its handle without closing the database for the others.
 */
package com.obrilor.videointegrator.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrilor.videointegrator.mobile.util.LogUtil;

/**
 * 创建数据库表 自建表格：subscribe, player_history
 * 
 */
public class SqliteHelper extends SQLiteOpenHelper
{
	private static volatile SqliteHelper mInstance = null;

	private static final String TAG = SqliteHelper.class.getSimpleName();
	public static final String DB_NAME = "videointegrator.db";
	/**
	 * Because the version is fixed at 1 and onUpgrade is empty, onCreate runs only when the file
	 * is created, and a table change reaches existing installs only through a higher version and
	 * onUpgrade.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * Column names of subscribe; SubscribeDao's literal SQL also spells these names out, so a
	 * rename has to change both.
	 */
	public static final String subscribe_1_column_mid = "mid";
	public static final String subscribe_2_column_media_type = "mediatype";
	public static final String subscribe_3_column_media_name = "medianame";
	public static final String subscribe_4_column_update_time = "updatetime";
	public static final String subscribe_5_column_latest_episode = "latestepisode";
	public static final String subscribe_6_column_last_check_time = "lastchecktime";
	public static final String subscribe_7_is_show_update_icon = "isshowupdateicon";
	public static final String subscribe_8_last_update_successtime = "lastupdatesuccesstime";	
	public static final String subscribe_9_url = "url";

	/**
	 * Column names of player_history, used by onCreate and by PlayerHistoryDao's SQL and cursor
	 * reads.
	 */
	public static final String player_history_2_column_media_id = "media_id";
	public static final String player_history_3_column_channel_id = "channel_id";
	public static final String player_history_4_column_channel_name = "channel_name";
	public static final String player_history_5_column_media_name = "media_name";
	public static final String player_history_6_column_play_timestamp = "play_timestamp";
	public static final String player_history_7_column_site_id = "site_id";
	public static final String player_history_8_column_site_name = "site_name";
	public static final String player_history_9_column_play_base_url = "play_base_url";
	public static final String player_history_10_column_serial_name = "serial_name";
	public static final String player_history_11_column_play_id = "play_id";
	public static final String player_history_12_column_play_progress_position = "play_progress_position";
	public static final String player_history_13_column_play_media_url = "play_media_url";
 
	/**
	 * Allows a different file name, factory or version; getInstance does not use it.
	 */
	public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	public SqliteHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Double-checked creation guarded by the volatile field; once the helper exists, the context
	 * passed by later callers is ignored.
	 */
	public static SqliteHelper getInstance(Context context)
	{
		if ( mInstance == null )
		{
			synchronized (SqliteHelper.class)
			{
				if ( null == mInstance )
				{
					mInstance = new SqliteHelper(context);
				}

			}
		}
		return mInstance;
	}

	/**
	 * Every caller gets the one shared database with a reference of its own, so its close releases
	 * only that reference and never closes the database under another thread's call.
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase()
	{
		// The first call opens or creates the file and runs onCreate; later calls return the same
		// cached database.
		SQLiteDatabase db = super.getWritableDatabase();
		// Each DAO method balances this with one db.close(), so every call to this method needs
		// exactly one close.
		db.acquireReference();
		return db;
	}

	/**
	 * 创建数据库所有表格 1.收藏表格(订阅) 2.播放历史表格
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		try
		{
			LogUtil.i(TAG, "start onCreate database");
			// 创建收藏表格
			StringBuffer sbstrSubscribeTableSql = new StringBuffer();
			sbstrSubscribeTableSql.append("create table if not exists subscribe(");
			// mid is the primary key, so a second insert with the same mid fails; SQLite does not
			// enforce the VARCHAR lengths.
			sbstrSubscribeTableSql.append(subscribe_1_column_mid + " ").append("VARCHAR(20) primary key,");
			sbstrSubscribeTableSql.append(subscribe_2_column_media_type + " ").append("VARCHAR(20),");
			sbstrSubscribeTableSql.append(subscribe_3_column_media_name + " ").append("VARCHAR(20), ");
			sbstrSubscribeTableSql.append(subscribe_4_column_update_time + " ").append("LONG, ");
			sbstrSubscribeTableSql.append(subscribe_5_column_latest_episode + " ").append("VARCHAR(20),");
			sbstrSubscribeTableSql.append(subscribe_6_column_last_check_time + " ").append("LONG,");
			sbstrSubscribeTableSql.append(subscribe_7_is_show_update_icon + " ").append("VARCHAR(20),");
			sbstrSubscribeTableSql.append(subscribe_8_last_update_successtime + " ").append("LONG,");
			sbstrSubscribeTableSql.append(subscribe_9_url + " ").append("TEXT)");
			db.execSQL(sbstrSubscribeTableSql.toString());

			// 创建播放历史表格
			StringBuffer sbstrPlaerHistoryTableSql = new StringBuffer();
			sbstrPlaerHistoryTableSql.append("create table if not exists player_history(");
			// PlayerHistoryDao's replace works on this primary key. play_base_url and play_id are
			// not null, so rows without them are rejected.
			sbstrPlaerHistoryTableSql.append(player_history_2_column_media_id + " ").append("text not null primary key, ");
			sbstrPlaerHistoryTableSql.append(player_history_3_column_channel_id + " ").append("interger , ");
			sbstrPlaerHistoryTableSql.append(player_history_4_column_channel_name + " ").append("VARCHAR(20), ");
			sbstrPlaerHistoryTableSql.append(player_history_5_column_media_name + " ").append("VARCHAR(20), ");
			sbstrPlaerHistoryTableSql.append(player_history_6_column_play_timestamp + " ").append("LONG, ");
			sbstrPlaerHistoryTableSql.append(player_history_7_column_site_id + " ").append("VARCHAR(20), ");
			sbstrPlaerHistoryTableSql.append(player_history_8_column_site_name + " ").append("text, ");
			sbstrPlaerHistoryTableSql.append(player_history_9_column_play_base_url + " ").append("text not null , ");
			sbstrPlaerHistoryTableSql.append(player_history_10_column_serial_name + " ").append("VARCHAR(20), ");
			sbstrPlaerHistoryTableSql.append(player_history_11_column_play_id + " ").append("text not null, ");
			sbstrPlaerHistoryTableSql.append(player_history_12_column_play_progress_position + " ").append("LONG, ");
			sbstrPlaerHistoryTableSql.append(player_history_13_column_play_media_url + " ").append("text");
			sbstrPlaerHistoryTableSql.append(");");
			
			db.execSQL(sbstrPlaerHistoryTableSql.toString());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}
}
