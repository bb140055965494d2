/*
 * Drives the delete mode shared by the play history screen and the favourites screen. Each test
 * puts three rows in a DAO, builds the activity, and passes the list id and check-box id to
 * markAndDelete, which runs the same taps on either screen. Afterwards the test reads the DAO back
 * to see which single row survived, and checks that the empty-state view stays hidden.
 */
package com.obrilor.videointegrator.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.db.PlayerHistoryDao;
import com.obrilor.videointegrator.mobile.db.SubscribeDao;
import com.obrilor.videointegrator.mobile.domain.PlayerMediaInfo;
import com.obrilor.videointegrator.mobile.domain.SubscribeInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Delete mode, the select-all popup and the counts the header and the confirm dialog show. */
public class DeleteCountsTest extends AppTestBase {
	/**
	 * Set by each test before markAndDelete runs; header and markAndDelete both read views from
	 * it.
	 */
	private Activity screen;

	private String header() {
		// Gives "" while the delete bar is hidden, so one equality check covers both a closed bar
		// and the count text.
		return screen.findViewById(R.id.userselectdeleteitem).isShown() ? UserSteps.text(screen, R.id.deletecount) : "";
	}

	/** Taps a row's check box as laid out after the last change. */
	private static void check(ListView list, int row, int checkId) {
		// The adapter changes after every tap, so the rows are populated again first; otherwise
		// getChildAt could hand back a stale or missing row.
		shadowOf(list).populateItems();
		list.getChildAt(row).findViewById(checkId).performClick();
	}

	/** Enters delete mode, checks and unchecks rows, selects all and none, then deletes rows 0 and 1 of 3. */
	private void markAndDelete(int listId, int checkId) {
		ListView list = (ListView) screen.findViewById(listId);
		screen.findViewById(R.id.deleteicon).performClick();
		check(list, 0, checkId);
		assertEquals("已选择 1 项", header());
		assertEquals("全选", UserSteps.selectAll(screen));
		assertEquals("已选择 3 项", header());
		assertEquals("取消全选", UserSteps.selectAll(screen));
		assertEquals("", header());
		// Trace: the taps check row 0, check and then uncheck row 2, and check row 1. That leaves
		// rows 0 and 1 checked, so the header reads 2.
		for (int row : new int[] { 0, 2, 2, 1 }) {
			check(list, row, checkId);
		}
		assertEquals("已选择 2 项", header());
		// With rows checked, a second tap on the delete icon opens the confirm dialog instead of
		// leaving delete mode.
		screen.findViewById(R.id.deleteicon).performClick();
		assertEquals("确定要删除2条记录吗？", UserSteps.confirm());
		// The delete finishes asynchronously, so the test waits until the bar closes before
		// counting the rows left.
		waitFor(() -> header().isEmpty());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void historyCounts() throws Exception {
		PlayerHistoryDao dao = PlayerHistoryDao.getInstance(RuntimeEnvironment.getApplication());
		for (String id : new String[] { "101", "201", "301" }) {
			dao.insertPlayerHistory(WatchHistoryTest.played(id, "电影", "m" + id, "1"));
			// The pause gives each record a distinct time. Only 101, the first one inserted,
			// survives the delete of rows 0 and 1, which means the list shows the newest first.
			Thread.sleep(5);
		}
		screen = Robolectric.buildActivity(PlayerHistoryActivity.class).setup().get();
		markAndDelete(R.id.player_history_lv, R.id.player_history_item_delete_check);
		List<PlayerMediaInfo> left = dao.queryAllPlayerMediaInfos();
		assertEquals(1, left.size());
		assertEquals("101", left.get(0).getMediaId());
		assertFalse(screen.findViewById(R.id.player_history_empty_lv).isShown());
	}

	@Test
	public void favouritesCounts() {
		SubscribeDao dao = SubscribeDao.getInstance(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 3; i++) {
			SubscribeInfo info = new SubscribeInfo();
			info.setMid("20" + i);
			// Update times 1 to 3 fix the order. The survivor 201 has the smallest time, so rows 0
			// and 1 hold 203 and 202.
			info.setUpdateTime((long) i);
			dao.insertToDB(info);
		}
		screen = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
		markAndDelete(R.id.lv_subscribe, R.id.btn_delete);
		List<SubscribeInfo> left = dao.findSubscribeInfos();
		assertEquals(1, left.size());
		assertEquals("201", left.get(0).getMid());
		assertFalse(screen.findViewById(R.id.ll_default_bg).isShown());
	}
}
