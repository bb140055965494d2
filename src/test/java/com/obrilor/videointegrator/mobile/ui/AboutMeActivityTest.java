/*
 * Drives the about screen's update button against the server's upgrade answer. The first test
 * follows a found version from the loading dialog to the prompt with its notes, then on acceptance
 * to a progress bar at 100 and an install intent for the downloaded file. The second runs three
 * answers on fresh activities and checks the button text or the failure toast, releasing the
 * helper between rounds.
 */
package com.obrilor.videointegrator.mobile.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.about.UpgradeHelper;
import com.obrilor.videointegrator.mobile.config.Urls;
import com.obrilor.videointegrator.mobile.util.DeviceInfoUtil;
import com.obrilor.videointegrator.mobile.util.SIDConstant;
import com.obrilor.videointegrator.mobile.util.FileUtil;
import com.obrilor.videointegrator.mobile.widget.LoadingProgressDialog;
import com.obrilor.videointegrator.mobile.widget.UpdateProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class AboutMeActivityTest extends AppTestBase {

	@Test
	public void checkFindsANewVersionAndNowUpgradeDownloadsAndInstallsIt() throws Exception {
		server.setUpdate("prompt", "1.1", "faster|fewer faults");
		File apk = new File(FileUtil.SAVE_FILE_PATH_DIRECTORY, "mobile_update.apk");
		// Removed so the download starts from nothing instead of resuming or reusing a file left
		// by another test.
		apk.delete();
		AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
		assertEquals("视频聚合 V1.0.0", ((TextView) about.findViewById(R.id.tv_one)).getText().toString());
		Button update = (Button) about.findViewById(R.id.btn_update);
		assertEquals(about.getString(R.string.check_update), update.getText().toString());

		update.performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingProgressDialog && loading.isShowing());
		// The check runs in the background; an alert becoming the latest dialog marks its answer.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertFalse(loading.isShowing());
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		// The exact check URL: uid from the MAC address, app version 1.0.0, SID, device type and
		// OS version.
		assertTrue(server.getRequests().contains(Urls.UPDATE_APPURL + "uid=" + DeviceInfoUtil.getMacAddress() + "&v=1.0.0&id=" + SIDConstant.getSID()
				+ "&client=" + DeviceInfoUtil.getDeviceType() + "&os_ver=" + DeviceInfoUtil.getOSVersion()));
		// The |-separated notes appear one per line as the dialog's third text.
		assertEquals("faster\nfewer faults", shownTexts(prompt.getWindow().getDecorView()).get(2));

		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		UpdateProgressBar bar = (UpdateProgressBar) about.findViewById(R.id.new_version_update_progressbar);
		assertTrue(bar.isShown());
		// peek leaves the intent in place for getNextStartedActivity below.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk.getPath(), install.getDataString());
		assertEquals(100, bar.getProgress());
		assertArrayEquals(server.getApk(), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void checkSaysUpToDateForNoneOrTheSameVersionAndToastsAFailedCheck() {
		// Flag none, a prompt naming the app's own version 1.0.0, and a null flag, which is
		// expected to fail.
		String[][] answers = { { "none", "1.1" }, { "prompt", "1.0.0" }, { null, "1.1" } };
		for (String[] answer : answers) {
			server.setUpdate(answer[0], answer[1], "notes");
			AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
			Button update = (Button) about.findViewById(R.id.btn_update);
			int requests = server.getRequests().size();
			update.performClick();
			Dialog loading = ShadowDialog.getLatestDialog();
			waitFor(() -> !loading.isShowing());
			// A failed check is asked once more, so it makes 2 requests; the others take 1.
			assertEquals(requests + (answer[0] == null ? 2 : 1), server.getRequests().size());
			// The loading dialog is still the latest one, so no prompt followed.
			assertSame(loading, ShadowDialog.getLatestDialog());
			if (answer[0] == null) {
				assertEquals(about.getString(R.string.request_data_fail), ShadowToast.getTextOfLatestToast());
				assertEquals(about.getString(R.string.check_update), update.getText().toString());
			} else {
				assertEquals(about.getString(R.string.app_lastest), update.getText().toString());
			}
			// The next round uses the same UpgradeHelper singleton.
			UpgradeHelper.getIntance().releaseResouce();
		}
	}
}
