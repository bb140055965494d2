/*
 * Tests the channel page inside MainActivity. openAnimeChannel waits for the menu's five channels,
 * taps the fourth and waits for page 1 to fill the grid. The tests then follow paging, sort
 * orders, the filter popup, pull-to-refresh, an item tap, a failed page and a pull without
 * network, mostly by reading the grid's items and the last list request the server logged.
 */
package com.obrilor.videointegrator.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.domain.MediaInfo;
import com.obrilor.videointegrator.mobile.domain.MediaPageInfo;
import com.obrilor.videointegrator.mobile.refresh.widget.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The channel page, opened from the menu (动漫 has 20 media, two pages of 18). */
public class ChannelPageTest extends AppTestBase {
	private MainActivity main;
	private GridView grid;

	private void openAnimeChannel() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.channel_listview);
		waitFor(() -> menu.getAdapter().getCount() == 5);
		// Position 3, the fourth of the five entries, opens this channel.
		shadowOf(menu).performItemClick(3);
		grid = ((PullToRefreshGridView) main.findViewById(R.id.long_video_layout_gridview)).getRefreshableView();
		// The adapter may still be unset right after the tap, so it is checked before the count.
		settle(() -> grid.getAdapter() != null && grid.getCount() > 0);
	}

	/** Lets delayed messages (the channel request waits 400 ms) run, then waits for the condition. */
	private static void settle(java.util.function.BooleanSupplier condition) {
		// Idling 500 ms of looper time first covers the delayed request; idling again afterwards
		// lets messages posted once the data arrived run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor(condition);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			names.add(((MediaInfo) grid.getItemAtPosition(i)).getName());
		}
		return names;
	}

	private String lastList() {
		// The newest /media/list request in the log; get throws if there was none.
		return server.getRequests().stream().filter(uri -> uri.contains("/media/list")).reduce((a, b) -> b).get();
	}

	private static TextView withText(View root, String text) {
		// Only touchable views are searched, so a label that is not clickable is not found.
		for (View view : root.getTouchables()) {
			if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
				return (TextView) view;
			}
		}
		throw new AssertionError("no " + text);
	}

	/** A drag down the view, far enough to refresh. */
	static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		// Moves 390 px downward in three steps 50 ms apart, at x 100.
		int[] ys = { 10, 40, 200, 400 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 100, ys[i], 0));
		}
	}

	@Test
	public void filtersOrdersPagesRefreshAndOpensMedia() {
		openAnimeChannel();
		assertEquals("动漫", ((TextView) main.findViewById(R.id.title_bar_title_tv)).getText().toString());
		assertEquals(18, grid.getCount());
		assertEquals("星辰少年", names().get(0));
		assertEquals("[筛选, 最热, 最新, 评分]", shownTexts(main.findViewById(R.id.channel_sort_layout)).toString());
		// A lone ACTION_DOWN is enough for the filter button to open its popup.
		main.findViewById(R.id.channel_filtrate_btn_lv).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Three groups of options, each led by its own 全部.
		assertEquals("[全部, 科幻, 冒险, 奇幻, 搞笑, 全部, 内地, 美国, 日本, 全部, 2013, 2012, 2011, 2010, 2009, 2008]",
				shownTexts(popup.getContentView()).toString());

		// reaching the last item loads page 2
		grid.setSelection(17);
		// Page 2 adds 2 to the first 18, giving 20.
		settle(() -> grid.getCount() == 20);
		assertTrue(lastList().contains("page=2"));

		// an order tap reloads page 1 newest first, then a filter narrows it and keeps the order
		((LinearLayout) main.findViewById(R.id.channel_dynamic_order_layout)).getChildAt(2).performClick();
		settle(() -> grid.getCount() == 18);
		assertEquals("竹林小侠", names().get(1));
		assertTrue(lastList().contains("order=new") && lastList().contains("page=1"));
		withText(popup.getContentView(), "奇幻").performClick();
		// The 7 matches fit on one page.
		settle(() -> grid.getCount() == 7);
		assertEquals("[森林王国, 魔法学园, 星星小镇2, 星星小镇5, 星星小镇8, 星星小镇11, 星星小镇14]", names().toString());
		assertTrue(lastList().contains("category_id=10") && lastList().contains("page=1"));
		assertTrue("a narrowed single page stays shown", grid.isShown());

		// pull-to-refresh reloads the channel's first page without filters
		popup.dismiss();
		pullDown(main.findViewById(R.id.long_video_layout_gridview));
		settle(() -> grid.getCount() == 18);
		assertEquals("星辰少年", names().get(0));
		assertFalse(lastList().contains("category_id"));

		// an item opens its media page
		shadowOf(grid).performItemClick(1);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaActivity.class.getName(), next.getComponent().getClassName());
		// The media page gets the fetched MediaPageInfo under the extra mediainfo.
		assertEquals("机甲守护者", ((MediaPageInfo) next.getSerializableExtra("mediainfo")).getName());
	}

	@Test
	public void aFailedPageIsAskedForAgain() {
		openAnimeChannel();
		// Two failures use up the first request and its retry, so page 2 fails.
		server.failNext(2);
		grid.setSelection(17);
		settle(() -> main.getString(R.string.loaddatafail).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue("the loaded page stays shown", grid.isShown() && grid.getCount() == 18);
		// A failed later page does not switch to the no-data image.
		assertFalse(main.findViewById(R.id.common_nodata_iv).isShown());
		assertTrue(lastList().contains("page=2"));
		// Scrolling to the top and back down asks for page 2 anew.
		grid.setSelection(0);
		// An always-true condition just lets the delayed messages run.
		settle(() -> true);
		grid.setSelection(17);
		settle(() -> grid.getCount() == 20);
		assertTrue(lastList().contains("page=2"));
	}

	@Test
	public void aPullWithoutNetworkEnds() {
		openAnimeChannel();
		// -1 removes the active network.
		setNetwork(-1);
		pullDown(main.findViewById(R.id.long_video_layout_gridview));
		// Without a network the pull ends rather than leaving the list refreshing.
		assertFalse(((PullToRefreshGridView) main.findViewById(R.id.long_video_layout_gridview)).isRefreshing());
	}
}
