/*
 * Starts the app from its welcome screen and advances the main looper by set times to run the
 * screen's delayed steps. On Wi-Fi it starts MainActivity and finishes, and the main screen shows
 * the hot page and reports the start. Back during the wait ends it without starting anything. On
 * mobile data a tip dialog must be answered first.
 */
package com.obrilor.videointegrator.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.widget.FlipperLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartTest extends AppTestBase {

	@Test
	public void onWifiTheWelcomeScreenMovesOnToTheHotPage() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Nothing starts before the main looper moves on.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		// Runs the main-thread tasks due within 2000 ms, which here include starting MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.channel_listview);
		// The channel menu fills once the main screen's requests return.
		waitFor(() -> menu.getAdapter().getCount() > 1);
		assertEquals(main.getString(R.string.hot), shownTexts(menu.getChildAt(0)).get(0));
		FlipperLayout root = (FlipperLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0, root.getScreenState());
		waitFor(() -> main.findViewById(R.id.pull_refresh_scrollview).isShown());
		waitFor(() -> server.getReportUrls().stream().anyMatch(u -> u.contains("/report/start?type=1&status=1")));
	}

	@Test
	public void backOnTheWelcomeScreenClosesItWithoutTheHotPage() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Back comes before the 2000 ms mark at which the Wi-Fi test sees MainActivity start; the
		// looper then runs past it to show the start never happens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void onMobileDataTheTipComesFirstAndItsOkMovesOn() {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// Even after 3000 ms no activity starts while the tip is showing.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		// The button the test name calls OK is the dialog's negative button.
		tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the click's posted work so the start of MainActivity is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}
