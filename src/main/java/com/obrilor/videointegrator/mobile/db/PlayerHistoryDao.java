/*
 * Stores and reads the play history, one row per media id in the player_history table. Every
 * method takes a database from the shared SqliteHelper, runs one statement or one transaction, and
 * closes that reference in a finally block, so no call order is needed beyond getInstance. Writes
 * go through insertPlayerHistory as a replace that stamps the current time. The two reads copy
 * each row field by field into a PlayerMediaInfo, and the list read sorts rows by that stamp.
 * Exceptions are printed and swallowed, so a failure shows only as a null result or unchanged
 * rows.
 */
package com.obrilor.videointegrator.mobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrilor.videointegrator.mobile.domain.PlayerMediaInfo;
import com.obrilor.videointegrator.mobile.util.LogUtil;
import com.obrilor.videointegrator.mobile.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史数据库
 * 
 */
public class PlayerHistoryDao
{
	/**
	 * One shared instance per process. Every method takes the helper's shared database and closes
	 * its own reference before returning; the database itself stays open for the other calls.
	 */
	private static volatile PlayerHistoryDao mInstance = null;
	/**
	 * Its getWritableDatabase hands out a counted reference, which is what lets each method here
	 * close its own handle.
	 */
	private SqliteHelper mSqliteHelper = null;
	private static final String TAG = PlayerHistoryDao.class.getSimpleName();

	private PlayerHistoryDao(Context context)
	{
		mSqliteHelper = SqliteHelper.getInstance(context);
	}

	/**
	 * Double-checked creation on the SqliteHelper.class lock, the same lock
	 * SqliteHelper.getInstance takes inside the constructor; this works because Java monitors are
	 * reentrant. Once the instance exists, the context argument is ignored.
	 */
	public static PlayerHistoryDao getInstance(Context context)
	{
		if ( null == mInstance )
		{
			synchronized (SqliteHelper.class)
			{
				if ( null == mInstance )
				{
					mInstance = new PlayerHistoryDao(context);
				}
			}
		}
		return mInstance;
	}

	/**
	 * 根据影片ID删除一个播放记录
	 * 
	 * @param media_id
	 */
	public void deletePlayerHistory(String media_id)
	{
		SQLiteDatabase db = null;
		try
		{
			// An id that StringUtil.isEmpty rejects returns before any database is taken, so
			// finally has nothing to close.
			if ( StringUtil.isEmpty(media_id) )
			{
				return;
			}
			db = mSqliteHelper.getWritableDatabase();
			String sql = "delete from player_history where media_id= ?";
			// media_id is the table's primary key, so this removes at most one row, and an id with
			// no row is not an error.
			db.execSQL(sql, new String[]
			{ media_id });
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if ( null != db )
			{
				db.close();
			}
		}
	}

	/**
	 * 删除播放记录
	 * 
	 * @param playerHistoryInfoListDel 要删除的播放历史
	 */
	public void deletePlayerHistory(List<PlayerMediaInfo> playerHistoryInfoListDel)
	{
		SQLiteDatabase db = null;
		try
		{
			// A null or empty list skips the database entirely.
			if ( null != playerHistoryInfoListDel && playerHistoryInfoListDel.size() > 0 )
			{
				db = mSqliteHelper.getWritableDatabase();
				// All deletes share one transaction: if any statement throws,
				// setTransactionSuccessful is skipped and endTransaction in finally rolls back
				// every delete already run.
				db.beginTransaction();
				PlayerMediaInfo info = null;
				String sql = "delete from player_history where media_id= ?";
				for (int i = 0; i < playerHistoryInfoListDel.size(); i++)
				{
					info = playerHistoryInfoListDel.get(i);
					if ( null != info )
					{
						// Only entries the user marked for deletion that also carry an id are
						// removed; for example, a list of three with one marked entry runs one
						// delete.
						if ( info.isUserSelectionDelete()
								&& !StringUtil.isEmpty(info.getMediaId()) )
						{
							db.execSQL(sql, new String[]
							{ info.getMediaId() });
						}
					}
				}
				db.setTransactionSuccessful();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if ( null != db )
			{
				// endTransaction has to run before this call's reference is closed; it commits or
				// rolls back depending on whether setTransactionSuccessful was reached.
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 根据影片ID查询一个播放历史记录
	 * 
	 * @param media_id
	 * @return
	 */
	public PlayerMediaInfo queryPlayerHistory(String media_id)
	{
		// Stays null when no row matches or the query fails, so callers must null-check the
		// result.
		PlayerMediaInfo playerHistoryInfo = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = mSqliteHelper.getWritableDatabase();
			String sql = "select * from player_history where media_id= ?";
			cursor = db.rawQuery(sql, new String[]
			{ media_id });
			if ( null != cursor && cursor.getCount() > 0 )
			{
				// Only the first row is read; with media_id as the primary key there is at most
				// one.
				cursor.moveToFirst();
				playerHistoryInfo = new PlayerMediaInfo();
				playerHistoryInfo.setMediaId(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_2_column_media_id)));
				playerHistoryInfo.setChannelId(cursor.getInt(cursor.getColumnIndex(SqliteHelper.player_history_3_column_channel_id)));
				playerHistoryInfo.setChannelName(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_4_column_channel_name)));
				playerHistoryInfo.setMediaName(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_5_column_media_name)));
				playerHistoryInfo.setPlayTimestamp(cursor.getLong(cursor.getColumnIndex(SqliteHelper.player_history_6_column_play_timestamp)));
				playerHistoryInfo.setSiteId(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_7_column_site_id)));
				playerHistoryInfo.setSiteName(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_8_column_site_name)));
				playerHistoryInfo.setPlayUrl(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_9_column_play_base_url)));
				playerHistoryInfo.setSerialName(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_10_column_serial_name)));
				playerHistoryInfo.setPlayId(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_11_column_play_id)));
				playerHistoryInfo.setPlayCurrentPosition(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_12_column_play_progress_position)));
				
				playerHistoryInfo.setChannelName(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_4_column_channel_name)));
				playerHistoryInfo.setMediaUrl(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_13_column_play_media_url)));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if ( null != cursor )
			{
				cursor.close();
			}
			if ( null != db )
			{
				db.close();
			}
		}
		return playerHistoryInfo;
	}

	/**
	 * 查询所有播放历史记录
	 * 
	 * @return
	 */
	public List<PlayerMediaInfo> queryAllPlayerMediaInfos()
	{
		// Stays null, not an empty list, when the table has no rows or the query fails.
		List<PlayerMediaInfo> playerHistoryInfo = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = mSqliteHelper.getWritableDatabase();
			// Newest first: insertPlayerHistory writes play_timestamp from the clock at each save,
			// so the most recently saved entry comes first.
			String sql = "select * from player_history order by play_timestamp desc";
			LogUtil.i(TAG, "sql =" + sql);
			cursor = db.rawQuery(sql, null);
			if ( null != cursor && cursor.getCount() > 0 )
			{
				playerHistoryInfo = new ArrayList<PlayerMediaInfo>();
				// A fresh cursor sits before the first row, so moveToNext both reaches the first
				// row and stops after the last.
				while (cursor.moveToNext())
				{
					PlayerMediaInfo mPlayerHistoryInfo = new PlayerMediaInfo();
					mPlayerHistoryInfo.setMediaId(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_2_column_media_id)));
					mPlayerHistoryInfo.setChannelId(cursor.getInt(cursor.getColumnIndex(SqliteHelper.player_history_3_column_channel_id)));
					mPlayerHistoryInfo.setChannelName(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_4_column_channel_name)));
					mPlayerHistoryInfo.setMediaName(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_5_column_media_name)));
					mPlayerHistoryInfo.setPlayTimestamp(cursor.getLong(cursor
							.getColumnIndex(SqliteHelper.player_history_6_column_play_timestamp)));
					mPlayerHistoryInfo.setSiteId(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_7_column_site_id)));
					mPlayerHistoryInfo.setSiteName(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_8_column_site_name)));
					mPlayerHistoryInfo.setPlayUrl(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_9_column_play_base_url)));
					mPlayerHistoryInfo.setSerialName(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_10_column_serial_name)));
					mPlayerHistoryInfo.setPlayId(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_11_column_play_id)));
					mPlayerHistoryInfo.setPlayCurrentPosition(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_12_column_play_progress_position)));
					mPlayerHistoryInfo.setChannelName(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_4_column_channel_name)));
					mPlayerHistoryInfo.setMediaUrl(cursor.getString(cursor.getColumnIndex(SqliteHelper.player_history_13_column_play_media_url)));

					playerHistoryInfo.add(mPlayerHistoryInfo);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if ( null != cursor )
			{
				cursor.close();
			}
			if ( null != db )
			{
				db.close();
			}
		}
		return playerHistoryInfo;
	}

	/**
	 * 插入播放记录 先删除原来的数据记录，然后重新添加新数据记录(使用replace方法)
	 * 
	 * @param mInfo
	 */
	public void insertPlayerHistory(PlayerMediaInfo mInfo)
	{
		if ( null != mInfo )
		{

			SQLiteDatabase db = null;
			LogUtil.e(TAG, "insert insertPlayerHistory ");
			try
			{
				db = mSqliteHelper.getWritableDatabase();

				// replace deletes any existing row with the same media_id primary key and inserts
				// the new one, so saving an entry again overwrites it instead of failing. Twelve
				// columns match twelve placeholders, and the params array below must keep this
				// column order.
				String sql = "replace into player_history(" + SqliteHelper.player_history_2_column_media_id + ","
						+ SqliteHelper.player_history_3_column_channel_id + "," + SqliteHelper.player_history_4_column_channel_name
						+ "," + SqliteHelper.player_history_5_column_media_name + ","
						+ SqliteHelper.player_history_6_column_play_timestamp + ","
						+ SqliteHelper.player_history_7_column_site_id + "," + SqliteHelper.player_history_8_column_site_name + ","
						+ SqliteHelper.player_history_9_column_play_base_url + ","
						+ SqliteHelper.player_history_10_column_serial_name + ","
						+ SqliteHelper.player_history_11_column_play_id + ","
						+ SqliteHelper.player_history_12_column_play_progress_position
						+ ","
						+ SqliteHelper.player_history_13_column_play_media_url
						+ ") "
						+ "values (?,?,?,?,?,?,?,?,?,?,?,?)";
				

				LogUtil.e(TAG, "insertPlayerHistory sql = " + sql);

				// The timestamp slot takes System.currentTimeMillis() rather than a value from
				// mInfo, so the stored time is always the save time. play_base_url and play_id are
				// declared not null, so a null getPlayUrl or getPlayId makes execSQL throw and
				// nothing is stored.
				Object[] params = new Object[]
				{ mInfo.getMediaId(), mInfo.getChannelId(), mInfo.getChannelName(),
						mInfo.getMediaName(), System.currentTimeMillis(), mInfo.getSiteId(), mInfo.getSiteName(),
						mInfo.getPlayUrl(), mInfo.getSerialName(), mInfo.getPlayId(), mInfo.getPlayCurrentPosition(), mInfo.getMediaUrl() };
				
				db.execSQL(sql, params);
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				if ( null != db )
				{
					db.close();
				}
			}
		}
	}

}
