/*
 * Tests the hot page of the main screen against the test server. The first test checks the four
 * sections, the texts of the first one, the five gallery children and the 38 search tips. It then
 * opens media from a grid and from the gallery, pulls to refresh, and opens a channel from a
 * section title. The second test makes requests fail until the error view shows, then lets them
 * through and taps the view to retry.
 */
package com.obrilor.videointegrator.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.BaseApplication;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.domain.MediaPageInfo;
import com.obrilor.videointegrator.mobile.refresh.widget.PullToRefreshGridView;
import com.obrilor.videointegrator.mobile.http.DataRulesTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The hot page of MainActivity. */
public class HotPageTest extends AppTestBase {
	/**
	 * Set at the start of each test; openedMedia reads started activities from it.
	 */
	private MainActivity main;

	@Before
	public void noCache() {
		DataRulesTest.noCache();
	}

	private MediaPageInfo openedMedia() {
		// The media page starts after an asynchronous step, so this polls for a queued intent.
		// getNextStartedActivity then removes it, so the next call sees only a later start.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaActivity.class.getName(), next.getComponent().getClassName());
		return (MediaPageInfo) next.getSerializableExtra("mediainfo");
	}

	private int indexRequests() {
		// Compared before and after a pull, this count shows that exactly one new index request
		// was sent.
		return (int) server.getRequests().stream().filter(uri -> uri.contains("/media/index")).count();
	}

	@Test
	public void showsFocusAndSectionsAndOpensMediaAndChannels() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View page = main.findViewById(R.id.pull_refresh_scrollview);
		waitFor(page::isShown);
		ViewGroup sections = (ViewGroup) main.findViewById(R.id.media_content);
		assertEquals(4, sections.getChildCount());
		assertEquals("[电影, 更多, 星海迷航, 笑闹一家人, 夜行侠客, 月光恋曲, 长街少年, 星际救援]",
				shownTexts(sections.getChildAt(0)).toString());
		assertEquals(5, ((ViewGroup) main.findViewById(R.id.mainRadioGallery)).getChildCount());
		// The search tips arrive separately, so the test waits until the application holds them.
		waitFor(() -> ((BaseApplication) main.getApplication()).getmSearchTip() != null);
		assertEquals(38, ((BaseApplication) main.getApplication()).getmSearchTip().getList().length);

		// a grid item and a focus item open their media pages
		GridView tvGrid = (GridView) sections.getChildAt(1).findViewById(R.id.grid_content);
		shadowOf(tvGrid).performItemClick(0);
		assertEquals("山河长歌", openedMedia().getName());
		Gallery gallery = (Gallery) main.findViewById(R.id.main_gl_feature);
		// Clicks the item the gallery has selected, which opens 星海迷航.
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		assertEquals("星海迷航", openedMedia().getName());

		// pull-to-refresh asks again
		int asked = indexRequests();
		ChannelPageTest.pullDown(page);
		waitFor(() -> indexRequests() == asked + 1);
		assertEquals(4, sections.getChildCount());

		// a section title opens its channel
		sections.getChildAt(2).findViewById(R.id.title_parent).performClick();
		// Advances the main looper 500 ms, so delayed work posted by the title click runs before
		// the channel grid is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		View channel = main.findViewById(R.id.long_video_layout_gridview);
		waitFor(() -> ((PullToRefreshGridView) channel).getRefreshableView().getCount() == 18);
		// Child 1 of the content root holds the page on show; its title bar names the channel that
		// the third section opened.
		ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("动漫", ((TextView) root.getChildAt(1).findViewById(R.id.title_bar_title_tv)).getText().toString());
		assertFalse(page.isShown());
	}

	@Test
	public void theErrorViewRetriesOnceTheServerAnswers() {
		// Asks the server to fail the next Integer.MAX_VALUE requests, in effect all of them here.
		// failNext(0) below lets requests succeed again.
		server.failNext(Integer.MAX_VALUE);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View error = main.findViewById(R.id.net_down);
		waitFor(error::isShown);
		ListView menu = (ListView) main.findViewById(R.id.channel_listview);
		// Without data the menu has one row; after the retry it fills to five.
		assertEquals(1, menu.getAdapter().getCount());

		server.failNext(0);
		error.performClick();
		waitFor(() -> main.findViewById(R.id.pull_refresh_scrollview).isShown());
		assertFalse(error.isShown());
		assertEquals(4, ((ViewGroup) main.findViewById(R.id.media_content)).getChildCount());
		waitFor(() -> menu.getAdapter().getCount() == 5);
	}
}
