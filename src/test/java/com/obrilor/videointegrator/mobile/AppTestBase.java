/*
 * Base for the Robolectric tests. Before each test it starts a MediaServer that the app's requests
 * reach, makes Wi-Fi the active network and marks external storage mounted; after the test it
 * stops that server and nulls the static singleton fields of six app classes by reflection.
 * Subclasses use the protected server to set answers and read its request log, waitFor to pump the
 * main looper while background requests finish, and shownTexts to read what a screen displays.
 */
package com.obrilor.videointegrator.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrilor.videointegrator.mobile.about.UpgradeHelper;
import com.obrilor.videointegrator.mobile.db.PlayerHistoryDao;
import com.obrilor.videointegrator.mobile.db.SqliteHelper;
import com.obrilor.videointegrator.mobile.db.SubscribeDao;
import com.obrilor.videointegrator.mobile.http.DataMode;
import com.obrilor.videointegrator.mobile.server.MediaServer;
import com.obrilor.videointegrator.mobile.ui.HotChannel;
import com.obrilor.videointegrator.mobile.util.ActivityHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The phone's part for every test: the media server stand-in on loopback, Wi-Fi connected and
 * external storage mounted; afterwards the app's singletons are cleared, as a new process would
 * find them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected MediaServer server;

	@Before
	public void startPhone() throws Exception {
		server = MediaServer.start();
		setNetwork(ConnectivityManager.TYPE_WIFI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopPhone() throws Exception {
		HotChannel.mIsMainActivityFinished = true;
		// The image loader is a singleton too, so it is destroyed here rather than carried into
		// the next test.
		ImageLoader.getInstance().destroy();
		server.stop();
		// Nulling each instance field keeps an object tied to this test's application, database or
		// server from carrying into the next test.
		clear(DataMode.class, "instance");
		clear(SqliteHelper.class, "mInstance");
		clear(PlayerHistoryDao.class, "mInstance");
		clear(SubscribeDao.class, "mInstance");
		clear(UpgradeHelper.class, "mUpgradeHelper");
		clear(ActivityHolder.class, "mInstance");
	}

	private static void clear(Class<?> type, String name) throws Exception {
		// getDeclaredField throws NoSuchFieldException if a field is renamed, so teardown fails
		// loudly instead of leaving state behind.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Connects the phone through Wi-Fi or mobile data; -1 takes the network away. */
	public static void setNetwork(int type) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type sets null active network info, which reads as no connection; any other
		// type gives a connected, available NetworkInfo of that type with subtype 0.
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(manager).setActiveNetworkInfo(info);
	}

	/** Runs the main looper until the condition holds, while requests finish on their threads. */
	public static void waitFor(BooleanSupplier condition) {
		// Wall-clock limit of 10 s, polling about every 20 ms; a condition that already holds
		// after the first idle returns without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the shown TextViews under a view, in layout order. */
	public static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collectTexts(view, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		// A hidden view drops its whole subtree, since children are visited only through this
		// call.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons count too, because Button extends TextView; empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
