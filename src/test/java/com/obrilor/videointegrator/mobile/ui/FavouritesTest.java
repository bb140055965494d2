/*
 * Tests the favourites screen end to end. The first test subscribes to the first two TV series
 * from their media pages and opens favourites from the main menu. It checks the row texts and
 * reopens one series, then long-presses a row to enter delete mode and deletes everything. The
 * second test pins the order between a confirmed delete and a relayout of the list, using latches
 * on AsyncTask's serial executor.
 */
package com.obrilor.videointegrator.mobile.ui;

import static com.obrilor.videointegrator.mobile.ui.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.db.SubscribeDao;
import com.obrilor.videointegrator.mobile.domain.SubscribeInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class FavouritesTest extends AppTestBase {

	@Test
	public void subscribedMediaAreListedOpenedAndDeleted() {
		MainActivity main = UserSteps.mainScreen();
		String subscribed = main.getString(R.string.already_subscribe);
		// Row 0 of the series section is 山河长歌 and row 1 is 首尔之恋. Favourites lists 首尔之恋 first, so
		// the later subscription comes first.
		for (int i = 0; i < 2; i++) {
			MediaActivity media = UserSteps.mediaPage(main, "电视剧", i);
			media.findViewById(R.id.subscribe_layout).performClick();
			assertEquals(subscribed, text(media, R.id.subscribe));
		}

		SubscribeActivity favourites = UserSteps.menuRow(main, R.id.subscribe, SubscribeActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.lv_subscribe);
		shadowOf(list).populateItems();
		assertEquals(Arrays.asList("首尔之恋", "电视剧", " | 更新至16集"), shownTexts(list.getChildAt(0)));
		assertEquals(Arrays.asList("山河长歌", "电视剧", " | 更新至46集"), shownTexts(list.getChildAt(1)));
		list.performItemClick(list.getChildAt(1), 1, 0);
		MediaActivity media = UserSteps.next(favourites, MediaActivity.class);
		assertEquals("山河长歌", text(media, R.id.title_bar_title_tv));
		assertEquals(subscribed, text(media, R.id.subscribe));

		// a long press marks a row and opens nothing; the header's popup selects all; the dialog confirms the delete
		int dialogs = ShadowDialog.getShownDialogs().size();
		View row = list.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// The long press is a real touch: a down event, then looper time past the long-press
		// timeout plus 200 ms so the pending long-press callback fires, then an up event.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, row.getTop() + 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, row.getTop() + 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已选择 1 项", text(favourites, R.id.deletecount));
		assertEquals("no loading dialog for a media page", dialogs, ShadowDialog.getShownDialogs().size());
		UserSteps.selectAll(favourites);
		favourites.findViewById(R.id.deleteicon).performClick();
		assertEquals("确定要删除2条记录吗？", UserSteps.confirm());
		waitFor(() -> favourites.findViewById(R.id.ll_default_bg).isShown());
		assertEquals(0, SubscribeDao.getInstance(favourites).findSubscribeInfos().size());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void theListLaysOutWhileAConfirmedDeleteRuns() throws Exception {
		for (String mid : new String[] { "101", "201" }) {
			SubscribeInfo info = new SubscribeInfo();
			info.setMid(mid);
			info.setUpdateTime(1L);
			SubscribeDao.getInstance(RuntimeEnvironment.getApplication()).insertToDB(info);
		}
		SubscribeActivity favourites = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
		ListView list = (ListView) favourites.findViewById(R.id.lv_subscribe);
		shadowOf(list).populateItems();
		// Calls the long-click listener directly, which checks row 0 without any touch timing.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		favourites.findViewById(R.id.deleteicon).performClick();
		// the delete starts once the dialog is gone; the list lays out anew before its result is shown
		CountDownLatch hold = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		UserSteps.confirm();
		hold.countDown();
		CountDownLatch deleted = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(deleted::countDown);
		deleted.await();
		// Forces a layout in a tall frame while the delete's result is still pending.
		list.layout(0, 0, 100, 9000);
		// One of the two favourites was checked, so once the result is delivered the adapter must
		// hold one row.
		waitFor(() -> list.getAdapter().getCount() == 1);
	}
}
