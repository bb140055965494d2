/*
 * Seeds the play history through PlayerHistoryDao and SQL, opens the history screen from the main
 * menu, and checks its rows, the replay and more actions, and the select-all delete. The played
 * helper builds a history entry. Its play id has the media_site_num form with site 1, and its URLs
 * point at the test media server.
 */
package com.obrilor.videointegrator.mobile.ui;

import static com.obrilor.videointegrator.mobile.ui.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.db.PlayerHistoryDao;
import com.obrilor.videointegrator.mobile.db.SqliteHelper;
import com.obrilor.videointegrator.mobile.domain.PlayerMediaInfo;
import com.obrilor.videointegrator.mobile.util.DateUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class WatchHistoryTest extends AppTestBase {

	/**
	 * Only mediaId and serial feed the play id and URLs, so two calls with the same pair give the
	 * same play URL whatever the names.
	 */
	public static PlayerMediaInfo played(String mediaId, String channel, String name, String serial) {
		PlayerMediaInfo info = new PlayerMediaInfo();
		info.setMediaId(mediaId);
		info.setChannelName(channel);
		info.setMediaName(name);
		info.setSerialName(serial);
		info.setPlayId(mediaId + "_1_" + serial);
		info.setPlayUrl("http://iv.mediaportal.example/v1/media/play?play_id=" + info.getPlayId());
		info.setMediaUrl("http://iv.mediaportal.example/v1/media/profile?media_id=" + mediaId);
		return info;
	}

	@Test
	public void theHistoryRowListsReplaysOpensAndDeletesWhatWasPlayed() {
		PlayerHistoryDao dao = PlayerHistoryDao.getInstance(RuntimeEnvironment.getApplication());
		dao.insertPlayerHistory(played("201", "电视剧", "山河长歌", "3"));
		// 3 * 24 * 3600 is 259200 as an int; times 1000L it becomes 259,200,000 ms as a long.
		long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
		// Only 201's row exists at this point, so the update ages just that entry; 101 is inserted
		// afterwards with the current time.
		SqliteHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("update player_history set play_timestamp = ?", new Object[] { threeDaysAgo });
		dao.insertPlayerHistory(played("101", "电影", "星海迷航", "1"));

		PlayerHistoryActivity history = UserSteps.menuRow(UserSteps.mainScreen(), R.id.watch_history, PlayerHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.player_history_lv);
		// Lays out the rows so getChildAt returns them.
		shadowOf(list).populateItems();
		// Rows come newest first: 101 from just now, then 201 with its absolute date from
		// DateUtil.
		assertEquals(Arrays.asList("星海迷航", "电影 | " + history.getString(R.string.just_now)), shownTexts(list.getChildAt(0)));
		assertEquals(Arrays.asList("山河长歌", "第3集 | " + DateUtil.absolute(threeDaysAgo)), shownTexts(list.getChildAt(1)));

		// a tap replays; "more" opens the media page
		list.performItemClick(list.getChildAt(1), 1, 1);
		WebPlayerActivity player = UserSteps.next(history, WebPlayerActivity.class);
		// Empty channel and name leave the play URL of 201 episode 3 unchanged.
		assertEquals(played("201", "", "", "3").getPlayUrl(),
				shadowOf((WebView) player.findViewById(R.id.web_player_webview)).getLastLoadedUrl());
		list.getChildAt(1).findViewById(R.id.player_history_item_more).performClick();
		assertEquals("山河长歌", text(UserSteps.next(history, MediaActivity.class), R.id.title_bar_title_tv));

		// long press marks a row; the header's popup selects all; the dialog confirms the delete
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		UserSteps.selectAll(history);
		history.findViewById(R.id.deleteicon).performClick();
		assertEquals("确定要删除2条记录吗？", UserSteps.confirm());
		// The DAO answers null, not an empty list, once no rows remain.
		assertNull(dao.queryAllPlayerMediaInfos());
		assertTrue(history.findViewById(R.id.player_history_empty_lv).isShown());
		// the deleted rows and the delete mode are gone: back leaves the screen
		assertEquals(0, list.getAdapter().getCount());
		// With delete mode gone, back finishes the screen.
		history.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(history.isFinishing());
	}
}
