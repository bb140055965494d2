/*
 * Keeps the subscription list in the subscribe table, one row per mid, on the shared SqliteHelper
 * database. Each public method takes a counted database reference, runs one statement, and closes
 * the reference in finally. setDataToSubscribeInfo turns the current cursor row into a
 * SubscribeInfo for findSubscribeInfos. Write methods return true when no exception was thrown,
 * not when a row changed.
 */
package com.obrilor.videointegrator.mobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obrilor.videointegrator.mobile.domain.SubscribeInfo;

import java.util.ArrayList;

public class SubscribeDao
{

	/**
	 * Created once by getInstance under the SqliteHelper.class lock, the same lock the helper's
	 * own getInstance takes.
	 */
	private static volatile SubscribeDao mInstance = null;
	private SqliteHelper mHelper;

	private SubscribeDao(Context context)
	{
		mHelper = SqliteHelper.getInstance(context);
	}

	public static SubscribeDao getInstance(Context context)
	{
		if ( mInstance == null )
		{
			synchronized (SqliteHelper.class)
			{
				if ( null == mInstance )
				{
					mInstance = new SubscribeDao(context);
				}
			}
		}
		return mInstance;
	}

	/**
	 * 从Cursor中设置数据到SubscribeInfo
	 * 
	 * @param cursor
	 * @return
	 */
	private SubscribeInfo setDataToSubscribeInfo(Cursor cursor)
	{
		// Reads the row the cursor is on; the caller must already have moved it to a valid row.
		SubscribeInfo subscribeInfo = new SubscribeInfo();

		subscribeInfo.setMid(cursor.getString(cursor
				.getColumnIndex(SqliteHelper.subscribe_1_column_mid)));
		subscribeInfo.setMediaType(cursor.getString(cursor
				.getColumnIndex(SqliteHelper.subscribe_2_column_media_type)));
		subscribeInfo.setMediaName(cursor.getString(cursor
				.getColumnIndex(SqliteHelper.subscribe_3_column_media_name)));
		subscribeInfo.setUpdateTime(cursor.getLong(cursor
				.getColumnIndex(SqliteHelper.subscribe_4_column_update_time)));
		subscribeInfo.setLatestEpisode(cursor.getString(cursor
				.getColumnIndex(SqliteHelper.subscribe_5_column_latest_episode)));
		subscribeInfo.setLastCheckTime(cursor.getLong(cursor
				.getColumnIndex(SqliteHelper.subscribe_6_column_last_check_time)));
		subscribeInfo.setIsShowUpdateIcon(cursor.getString(cursor
				.getColumnIndex(SqliteHelper.subscribe_7_is_show_update_icon)));
		subscribeInfo.setLastUpdateSuccessTime(cursor.getLong(cursor
				.getColumnIndex(SqliteHelper.subscribe_8_last_update_successtime)));
		subscribeInfo.setUrl(cursor.getString(cursor
				.getColumnIndex(SqliteHelper.subscribe_9_url)));

		return subscribeInfo;
	}

	public boolean deleteAll()
	{
		boolean status = false;
		SQLiteDatabase db = null;
		try
		{
			db = mHelper.getWritableDatabase();
			// Errors here are not logged; false tells the caller that nothing was cleared.
			db.execSQL("delete from subscribe");
			status = true;
		} catch (Exception e)
		{

		} finally
		{
			if ( null != db )
			{
				db.close();
			}
		}
		return status;
	}

	/**
	 * 删除指定Mid的收藏记录
	 * 
	 * @param mid
	 * @return
	 */
	public boolean deleteByMid(String mid)
	{
		boolean status = false;
		SQLiteDatabase db = null;
		try
		{
			db = mHelper.getWritableDatabase();
			// status becomes true even when no row has this mid, since it only records that the
			// delete did not throw.
			db.execSQL("delete from subscribe where mid = ?", new Object[]
					{ mid });
			status = true;
		} catch (Exception e)
		{

		} finally
		{
			if ( null != db )
			{
				db.close();
			}

		}
		return status;
	}

	/**
	 * 查找所有的收藏数据 如果没有找到数据时，返回的是一个空的List对象
	 */
	public ArrayList<SubscribeInfo> findSubscribeInfos()
	{
		SQLiteDatabase db = null;
		ArrayList<SubscribeInfo> subscribeInfos = new ArrayList<SubscribeInfo>();
		Cursor cursor = null;
		try
		{
			db = mHelper.getWritableDatabase();

			// Sorted by last successful update, newest first, with updatetime breaking ties; an
			// empty table gives an empty list.
			cursor = db
					.rawQuery(
							"select * from subscribe order by lastupdatesuccesstime desc, updatetime desc",
							null);
			while (cursor.moveToNext())
			{
				SubscribeInfo subscribeInfo = setDataToSubscribeInfo(cursor);
				subscribeInfos.add(subscribeInfo);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			// A failed query returns null instead of the partly filled list; finally still closes
			// the cursor and the database.
			return null;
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
		return subscribeInfos;
	}

	/**
	 * 判断mid是否已经加入到了数据库
	 * 
	 * @param mid
	 * @return
	 */
	public boolean hasAdded(String mid)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int count = 0;
		try
		{
			db = mHelper.getWritableDatabase();
			cursor = db
					.rawQuery("select * from subscribe where mid = ?",
							new String[]
							{ mid });
			// Returning from inside try still runs finally, so the cursor and this call's database
			// reference are closed.
			// A failed query also returns false, the same as an absent mid.
			count = cursor.getCount();
			if ( count > 0 )
			{
				return true;
			} else
			{
				return false;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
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
	}

	/**
	 * 插入一条数据
	 * 
	 * @param subscribeinfo
	 * @return
	 */
	synchronized public boolean insertToDB(SubscribeInfo subscribeinfo)
	{
		SQLiteDatabase db = null;
		try
		{
			db = mHelper.getWritableDatabase();
			// A plain insert: mid is the primary key, so a mid that already exists throws a
			// constraint error and the method returns false. The method is synchronized on this
			// DAO, so two insertToDB calls on it never overlap.
			db.execSQL(
					"insert into subscribe(mid, mediatype, medianame, updatetime, latestepisode, lastchecktime, isshowupdateicon, lastupdatesuccesstime, url) values(?,?,?,?,?,?,?,?,?)",
					new Object[]
					{ subscribeinfo.getMid(), subscribeinfo.getMediaType(),
							subscribeinfo.getMediaName(),
							subscribeinfo.getUpdateTime(),
							subscribeinfo.getLatestEpisode(),
							subscribeinfo.getLastCheckTime(),
							subscribeinfo.getIsShowUpdateIcon(),
							subscribeinfo.getLastUpdateSuccessTime(),
							subscribeinfo.getUrl() });
			return true;
		} catch (Exception e)
		{
			return false;
		} finally
		{
			if ( null != db )
			{
				db.close();
			}
		}
	}

	/**
	 * 设置订阅是否有更新的标志
	 * 
	 * @param mid
	 * @param flag
	 * @return
	 */
	public boolean setShowUpdateFlag(String mid, String flag)
	{
		boolean status = false;
		SQLiteDatabase db = null;
		try
		{
			db = mHelper.getWritableDatabase();
			// Changes only the isshowupdateicon column of the row with this mid; when no row
			// matches, the method still returns true.
			db.execSQL("update subscribe set "
					+ SqliteHelper.subscribe_7_is_show_update_icon
					+ "=? where mid=?", new Object[]
			{ flag, mid });
			status = true;
		} catch (SQLException e)
		{
			// Only SQLException is caught; any other runtime error leaves the method once finally
			// has closed the database.
			e.printStackTrace();
		} finally
		{
			if ( null != db )
			{
				db.close();
			}

		}
		return status;
	}

	/**
	 * 更新收藏信息
	 * 
	 * @param subscribeinfo
	 * @return
	 */
	public boolean updateSubscribeData(SubscribeInfo subscribeinfo)
	{
		boolean status = false;
		SQLiteDatabase db = null;
		try
		{
			db = mHelper.getWritableDatabase();
			// Writes only the four check-related columns, keyed by mid; type, name, updatetime and
			// url keep their stored values. A null subscribeinfo throws NullPointerException,
			// which the SQLException catch does not take.
			db.execSQL(
					"update subscribe set latestepisode=?,lastchecktime=?,isshowupdateicon=?, lastupdatesuccesstime=? where mid=?",
					new Object[]
					{ subscribeinfo.getLatestEpisode(),
							subscribeinfo.getLastCheckTime(),
							subscribeinfo.getIsShowUpdateIcon(),
							subscribeinfo.getLastUpdateSuccessTime(),
							subscribeinfo.getMid() });
			status = true;
		} catch (SQLException e)
		{
			e.printStackTrace();
		} finally
		{
			if ( null != db )
			{
				db.close();
			}
		}
		return status;
	}
}
