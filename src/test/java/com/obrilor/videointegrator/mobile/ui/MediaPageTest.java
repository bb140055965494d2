/*
 * Walks a TV series media page opened from the hot section: its details, the brief shown after
 * tapping details, and the episode grid for the first site. It then switches to a second site
 * through a popup list, and opens a related media that replaces this page. Last it opens a film,
 * whose episodes appear in a list while the grid is gone.
 */
package com.obrilor.videointegrator.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.domain.MediaPageInfo;

import org.junit.Test;

/** The media page, opened from a hot section. */
public class MediaPageTest extends AppTestBase {

	private static String text(MediaActivity media, int id) {
		return ((TextView) media.findViewById(id)).getText().toString();
	}

	@Test
	public void showsDetailsSitesEpisodesAndRelated() {
		MainActivity main = UserSteps.mainScreen();
		MediaActivity media = UserSteps.mediaPage(main, "电视剧", 0);
		assertEquals("山河长歌", text(media, R.id.title_bar_title_tv));
		assertEquals("8.8", text(media, R.id.media_page_score));
		assertEquals("陈一凡 许若溪 韩东", text(media, R.id.media_page_actor));
		assertTrue(text(media, R.id.media_page_period).endsWith("2013"));
		assertTrue(text(media, R.id.media_page_theme).endsWith("古装"));
		// Idling runs any work the tap posted before the brief is read.
		media.findViewById(R.id.media_page_details).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("乱世之中，一位书生与一位女将守护边城的故事。", text(media, R.id.brief_text));
		media.findViewById(R.id.media_page_episode).performClick();

		// the first site's episodes, in the channel's grid
		GridView episodes = (GridView) media.findViewById(R.id.episode_grid);
		assertEquals("飞流视频", text(media, R.id.site_name));
		// The adapter is set only once the episodes arrive, so the test waits for a non-null
		// adapter and the 46 episodes of the first site.
		waitFor(() -> episodes.getAdapter() != null && episodes.getCount() == 46);
		assertTrue(episodes.isShown());

		// another site from the popup shows its own episodes
		media.findViewById(R.id.site_layout).performClick();
		// The popup is read from the application shadow, which keeps the most recently shown
		// PopupWindow.
		PopupWindow sites = shadowOf(media.getApplication()).getLatestPopupWindow();
		assertTrue(sites.isShowing());
		ListView siteList = (ListView) sites.getContentView().findViewById(R.id.site_listview);
		assertEquals(2, siteList.getCount());
		// Row 1 is the second site. Choosing it sends a serial request with site_id=2 and refills
		// the same grid with 40 episodes.
		shadowOf(siteList).performItemClick(1);
		assertEquals("青柚影视", text(media, R.id.site_name));
		waitFor(() -> episodes.getCount() == 40);
		assertTrue(server.getRequests().stream().anyMatch(uri -> uri.contains("serial?media_id=201&site_id=2")));

		// related media of the channel open their own page in place of this one
		GridView related = (GridView) media.findViewById(R.id.grid_content);
		waitFor(() -> related.getAdapter() != null && related.getCount() == 5);
		shadowOf(related).performItemClick(0);
		waitFor(() -> shadowOf(media).peekNextStartedActivity() != null);
		Intent next = shadowOf(media).getNextStartedActivity();
		assertEquals("首尔之恋", ((MediaPageInfo) next.getSerializableExtra("mediainfo")).getName());
		// Opening a related media finishes this page, so the new page takes its place instead of
		// stacking on top of it.
		assertTrue(media.isFinishing());

		// a film lists its episodes
		MediaActivity film = UserSteps.mediaPage(main, "电影", 0);
		ListView list = (ListView) film.findViewById(R.id.episode_list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
		// A film uses the list, and the grid stays GONE.
		assertEquals(View.GONE, film.findViewById(R.id.episode_grid).getVisibility());
		assertEquals("[正片]", shownTexts(list).toString());
	}
}
