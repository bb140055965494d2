/*
 * Runs MainActivity against the update answer set with server.setUpdate and inspects the
 * AlertDialogs shown. The prompt test launches MainActivity twice and checks the relaunch adds no
 * dialog and downloads no apk. The force test accepts the update and expects an install view
 * intent, then backs out of a repeated force dialog and expects every open activity to finish.
 */
package com.obrilor.videointegrator.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.about.UpgradeHelper;
import com.obrilor.videointegrator.mobile.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The startup update check of MainActivity: the prompt dialog and the force dialog. */
public class StartupUpgradeTest extends AppTestBase {

	/**
	 * Keeps only AlertDialogs in the order ShadowDialog recorded them, so index 0 is the first
	 * shown and the length counts them across activities.
	 */
	private static AlertDialog[] alerts() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).toArray(AlertDialog[]::new);
	}

	@Test
	public void aPromptShowsItsDialogOnceInThreeDaysAndItsCancelDownloadsNothing() {
		server.setUpdate("prompt", "1.1", "notes");
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> alerts().length == 1);
		AlertDialog prompt = alerts()[0];
		assertTrue(shadowOf(prompt).isCancelable());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
		// Ends the first MainActivity's life cycle before the second launch.
		first.pause().stop().destroy();

		Robolectric.buildActivity(MainActivity.class).setup();
		// Once the upgrade info is set the check has run, so the count below means the relaunch
		// chose not to prompt.
		waitFor(() -> UpgradeHelper.getIntance().getUpgradeInfo() != null);
		assertEquals(1, alerts().length);
		assertFalse(server.getRequests().stream().anyMatch(uri -> uri.endsWith(".apk")));
	}

	@Test
	public void forceCannotBeCancelledItsOkInstallsAndItsBackClosesEveryActivity() {
		server.setUpdate("force", "2.0", "");
		// Removes an earlier download so the OK below has to fetch the apk.
		new File(FileUtil.SAVE_FILE_PATH_DIRECTORY, "mobile_update.apk").delete();
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> alerts().length == 1);
		AlertDialog force = alerts()[0];
		assertFalse(shadowOf(force).isCancelable());
		force.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The install intent is started from the application, and only after the download, hence
		// the wait.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> alerts().length == 2);
		AlertDialog again = alerts()[1];
		// Back on the force dialog closes it and finishes every open activity, the first
		// MainActivity included.
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(again.isShowing());
		assertTrue(first.isFinishing());
		assertTrue(about.isFinishing());
		assertTrue(main.isFinishing());
	}
}
