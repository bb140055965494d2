/*
 * Tests the main screen's side menu. It checks the five rows, that choosing a channel closes the
 * menu (state 1 to 0) and shows the channel's page with a page-1 list request, and that row 0
 * brings back the hot page. It also checks that the favourites, history and settings entries start
 * their activities. The second test checks that a main screen built after a channel was shown has
 * a positive limit Y.
 */
package com.obrilor.videointegrator.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.widget.FlipperLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The left menu of MainActivity. */
public class MenuTest extends AppTestBase {

	@Test
	public void listsTheChannelsAndSwitchesTheContent() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The content root is a FlipperLayout; its screen state is 1 while the menu is open and 0
		// once closed, and child 1 holds the page on show.
		FlipperLayout root = (FlipperLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		ListView menu = (ListView) main.findViewById(R.id.channel_listview);
		waitFor(() -> menu.getAdapter().getCount() == 5);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < menu.getChildCount(); i++) {
			rows.addAll(shownTexts(menu.getChildAt(i)));
		}
		assertEquals("[" + main.getString(R.string.hot) + ", 电影, 电视剧, 动漫, 综艺]", rows.toString());

		// The title bar's back button opens the menu.
		main.findViewById(R.id.title_bar_back).performClick();
		assertEquals(1, root.getScreenState());
		shadowOf(menu).performItemClick(2);
		// 500 ms of looper time lets the delayed close and page switch finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, root.getScreenState());
		assertEquals("电视剧", ((TextView) root.getChildAt(1).findViewById(R.id.title_bar_title_tv)).getText().toString());
		waitFor(() -> server.getRequests().stream().anyMatch(uri -> uri.contains("list?channel_id=2&page=1")));

		shadowOf(menu).performItemClick(0);
		assertTrue(root.getChildAt(1).findViewById(R.id.pull_refresh_scrollview) != null);

		// the other rows answer while the menu is open
		root.getChildAt(1).findViewById(R.id.title_bar_back).performClick();
		int[] ids = { R.id.subscribe, R.id.watch_history, R.id.set_view };
		Class<?>[] screens = { SubscribeActivity.class, PlayerHistoryActivity.class, SetActivity.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass checks only its
			// own click.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aMainScreenMadeAfterAChannelWasShownStartsOnItsHotView() {
		MainActivity first = UserSteps.mainScreen();
		ListView menu = (ListView) first.findViewById(R.id.channel_listview);
		waitFor(() -> menu.getAdapter().getCount() == 5);
		shadowOf(menu).performItemClick(2);
		MainActivity main = UserSteps.mainScreen();
		assertTrue("the hot gallery's top, not 0", main.getLimitY() > 0);
	}
}
