/*
 * Tests the two DAOs on the app's SQLite database. Play history keeps one row per media, newest
 * first, and skips plays without a URL. Subscriptions refuse a second entry for the same mid and
 * are listed by update time, newest first. A DAO call also leaves a database handle obtained
 * elsewhere open.
 */
package com.obrilor.videointegrator.mobile.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.domain.PlayerMediaInfo;
import com.obrilor.videointegrator.mobile.domain.SubscribeInfo;
import com.obrilor.videointegrator.mobile.ui.WatchHistoryTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class DaoRulesTest extends AppTestBase {

	private static List<String> rows(PlayerHistoryDao dao) {
		// Renders each row as mediaId:serialName, in the order the DAO returns them.
		return dao.queryAllPlayerMediaInfos().stream().map(i -> i.getMediaId() + ":" + i.getSerialName()).collect(Collectors.toList());
	}

	private static PlayerMediaInfo played(String mediaId, String serial) throws InterruptedException {
		Thread.sleep(5); // each play gets its own millisecond
		// WatchHistoryTest builds the record; only the media id and the serial are set here.
		return WatchHistoryTest.played(mediaId, null, null, serial);
	}

	@Test
	public void historyKeepsOneRowPerMediaNewestFirst() throws Exception {
		PlayerHistoryDao dao = PlayerHistoryDao.getInstance(RuntimeEnvironment.getApplication());
		// An empty table gives null, not an empty list.
		assertNull(dao.queryAllPlayerMediaInfos());
		dao.insertPlayerHistory(played("201", "1"));
		dao.insertPlayerHistory(played("101", "1"));
		dao.insertPlayerHistory(played("301", "1"));
		// Replaying 201 with serial 2 replaces its row and moves it first, leaving three rows
		// rather than four.
		dao.insertPlayerHistory(played("201", "2"));
		assertEquals(Arrays.asList("201:2", "301:1", "101:1"), rows(dao));
		// The stored play id follows the latest play of 201, which is serial 2.
		assertEquals("201_1_2", dao.queryPlayerHistory("201").getPlayId());

		// a play without a play URL is not stored
		PlayerMediaInfo noUrl = played("401", "1");
		noUrl.setPlayUrl(null);
		dao.insertPlayerHistory(noUrl);
		assertNull(dao.queryPlayerHistory("401"));
	}

	private static SubscribeInfo favourite(String mid, String name, long time) {
		SubscribeInfo info = new SubscribeInfo();
		info.setMid(mid);
		info.setMediaName(name);
		info.setUpdateTime(time);
		return info;
	}

	@Test
	public void aSecondSubscribeOfTheSameMediaIsRefusedAndKeepsTheFirst() {
		SubscribeDao dao = SubscribeDao.getInstance(RuntimeEnvironment.getApplication());
		assertFalse(dao.hasAdded("201"));
		assertTrue(dao.insertToDB(favourite("201", "山河长歌", 1000)));
		assertTrue(dao.insertToDB(favourite("101", "星海迷航", 2000)));
		// Refused because mid 201 already exists; the first name and time stay.
		assertFalse(dao.insertToDB(favourite("201", "改名", 3000)));
		List<SubscribeInfo> all = dao.findSubscribeInfos();
		assertEquals(2, all.size());
		// Update time 2000 sorts before 1000.
		assertEquals("星海迷航", all.get(0).getMediaName());
		assertEquals("山河长歌", all.get(1).getMediaName());
		assertTrue(dao.hasAdded("201"));
		assertTrue(dao.deleteByMid("201"));
		assertFalse(dao.hasAdded("201"));
		assertEquals(1, dao.findSubscribeInfos().size());
	}

	@Test
	public void aCallClosesNotTheDatabaseAnotherCallIsUsing() {
		Application app = RuntimeEnvironment.getApplication();
		// the shared database, as another thread's call holds it mid-query
		SQLiteDatabase inUse = SqliteHelper.getInstance(app).getWritableDatabase();
		assertTrue(SubscribeDao.getInstance(app).insertToDB(favourite("201", "山河长歌", 1000)));
		// This query goes through the other DAO on the same helper; the count on inUse afterwards
		// shows that the handle was not closed.
		assertNull(PlayerHistoryDao.getInstance(app).queryPlayerHistory("201"));
		assertEquals(1, DatabaseUtils.queryNumEntries(inUse, "subscribe"));
	}
}
