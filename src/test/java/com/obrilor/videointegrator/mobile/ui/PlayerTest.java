/*
 * Follows an episode into the web player. The watch button loads episode 1; grid position 2 loads
 * episode 3, which is stored in play history and reported. The test then checks reload, the
 * full-screen view that replaces the WebView and is undone by back, toasts for a mobile network
 * and for no network, and that the back button finishes the player.
 */
package com.obrilor.videointegrator.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.db.PlayerHistoryDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends AppTestBase {

	@Test
	public void anEpisodeOnTheMediaPagePlaysInTheWebPlayer() {
		MediaActivity media = UserSteps.mediaPage(UserSteps.mainScreen(), "电视剧", 0);
		AdapterView<?> episodes = (AdapterView<?>) media.findViewById(R.id.episode_grid);
		// More than two children are needed so that getChildAt(2) exists.
		waitFor(() -> episodes.getChildCount() > 2);
		media.findViewById(R.id.watch_layout).performClick();
		WebView first = (WebView) UserSteps.next(media, WebPlayerActivity.class).findViewById(R.id.web_player_webview);
		// Play URLs end in the episode number: the watch button loads _1, and grid position 2
		// loads _3.
		String play = "http://iv.mediaportal.example/v1/media/play?play_id=201_1_";
		assertEquals(play + "1", shadowOf(first).getLastLoadedUrl());
		episodes.performItemClick(episodes.getChildAt(2), 2, 2);
		WebPlayerActivity player = UserSteps.next(media, WebPlayerActivity.class);

		WebView web = (WebView) player.findViewById(R.id.web_player_webview);
		assertEquals(play + "3", shadowOf(web).getLastLoadedUrl());
		// History keeps the episode last played for media 201, here 3.
		assertEquals("3", PlayerHistoryDao.getInstance(player).queryPlayerHistory("201").getSerialName());
		waitFor(() -> server.getReportUrls().stream().anyMatch(u -> u.contains("/report/play?channel_id=2&play_id=201_1_3")));

		player.findViewById(R.id.web_player_refresh_btn).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());

		// the page asks for full screen: its view replaces the WebView; back restores it
		ViewGroup root = (ViewGroup) player.findViewById(R.id.web_player_main_player_root);
		View video = new View(player);
		boolean[] hidden = { false };
		// The callback sets hidden when it is called, so the restore done by the back key can be
		// observed.
		shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
		assertSame(video, root.getChildAt(0));
		assertEquals(-1, root.indexOfChild(web));
		// Back returns true because it is used up leaving full screen, and the activity stays
		// open.
		assertTrue(player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(hidden[0]);
		assertSame(web, root.getChildAt(0));
		assertFalse(player.isFinishing());

		// After the reported network changes, the broadcast makes the player check again and show
		// the matching toast.
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> player.getString(R.string.net_change_mobile).equals(ShadowToast.getTextOfLatestToast()));
		// With -1 the player shows the outage toast.
		setNetwork(-1);
		player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> player.getString(R.string.net_outage_tip).equals(ShadowToast.getTextOfLatestToast()));

		player.findViewById(R.id.web_player_back_btn).performClick();
		assertTrue(player.isFinishing());
	}
}
