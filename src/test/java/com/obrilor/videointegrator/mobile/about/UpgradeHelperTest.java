/*
 * Tests the UpgradeHelper singleton. It checks how checkApkFile sets the static APK_STATE from the
 * stored UpgradeInfo's flag and version, how isPromptDialog spaces out prompts through the
 * installtime preference, and how downApk treats an apk already on disk. Each outcome is judged by
 * the .apk requests the server logs and by whether an install intent follows.
 */
package com.obrilor.videointegrator.mobile.about;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.domain.UpgradeInfo;
import com.obrilor.videointegrator.mobile.util.FileUtil;
import com.obrilor.videointegrator.mobile.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class UpgradeHelperTest extends AppTestBase {
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private static UpgradeInfo info(String flag, String version) {
		UpgradeInfo info = new UpgradeInfo();
		info.setFlag(flag);
		info.setVersion(version);
		return info;
	}

	@Test
	public void checkApkFileTellsLatestUpgradeOrUnknown() {
		UpgradeHelper helper = UpgradeHelper.getIntance();
		// No info means unknown, and flag none means latest at any version. Prompt or force naming
		// 1.0.0, the app's own version, means latest, while at 2.0 they ask to upgrade; an
		// unrecognised flag means unknown.
		Object[][] cases = { { null, UpgradeHelper.APK_UNKONWN }, { info("none", "2.0"), UpgradeHelper.APK_LASTEST },
				{ info("prompt", "1.0.0"), UpgradeHelper.APK_LASTEST }, { info("force", "1.0.0"), UpgradeHelper.APK_LASTEST },
				{ info("prompt", "2.0"), UpgradeHelper.APK_UPGRADE }, { info("force", "2.0"), UpgradeHelper.APK_UPGRADE },
				{ info("beta", "2.0"), UpgradeHelper.APK_UNKONWN } };
		for (Object[] c : cases) {
			helper.setUpgradeInfo((UpgradeInfo) c[0]);
			helper.checkApkFile();
			assertEquals(String.valueOf(c[0] == null ? null : ((UpgradeInfo) c[0]).getFlag()), c[1], UpgradeHelper.APK_STATE);
		}
	}

	@Test
	public void isPromptDialogPromptsOnceEveryThreeDays() {
		Application app = RuntimeEnvironment.getApplication();
		UpgradeHelper helper = UpgradeHelper.getIntance();
		// Taken before the first call, so the time that call stores must be at least this value.
		long now = System.currentTimeMillis();
		assertTrue(helper.isPromptDialog());
		long first = PreferencesUtils.getLong(app, "installtime");
		assertTrue(first >= now);
		assertFalse(helper.isPromptDialog());

		// One minute short of three days ago: not yet due, and the stored time stays as it was.
		PreferencesUtils.putLong(app, "installtime", now - 3 * DAY + 60000);
		assertFalse(helper.isPromptDialog());
		assertEquals(now - 3 * DAY + 60000, PreferencesUtils.getLong(app, "installtime"));

		// Exactly three days ago is due, and so is a future time; each prompt rewrites installtime
		// to now.
		for (long stored : new long[] { now - 3 * DAY, now + 2 * DAY }) {
			PreferencesUtils.putLong(app, "installtime", stored);
			assertTrue(helper.isPromptDialog());
			assertTrue(PreferencesUtils.getLong(app, "installtime") >= now);
		}
	}

	private int apkRequests() {
		return (int) server.getRequests().stream().filter(uri -> uri.endsWith(".apk")).count();
	}

	/** Runs downApk on a file written beforehand; true when it sent the install intent. */
	private boolean downApkOn(File apk, byte[] existing, int expectedRequests) throws Exception {
		int before = apkRequests();
		Files.write(apk.toPath(), existing);
		UpgradeHelper.getIntance().downApk();
		// downApk clears the static mIsDownAPK when it is done; idling afterwards runs whatever it
		// posted to the main looper.
		waitFor(() -> !UpgradeHelper.mIsDownAPK);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(expectedRequests, apkRequests() - before);
		// getNextStartedActivity removes the intent it returns, so each call sees only what was
		// started since the last one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null;
	}

	@Test
	public void downApkInstallsAGoodFileRefetchesABadOneAndResumesAPartOne() throws Exception {
		server.setUpdate("prompt", "2.0", "");
		UpgradeHelper helper = UpgradeHelper.getIntance();
		helper.mainCheckUpdate();
		waitFor(() -> helper.getUpgradeInfo() != null);
		byte[] good = server.getApk();
		File apk = new File(FileUtil.SAVE_FILE_PATH_DIRECTORY, helper.getUpgradeInfo().getName());
		apk.getParentFile().mkdirs();

		assertTrue(downApkOn(apk, good, 0));

		byte[] bad = good.clone();
		// Flipping one bit in byte 5 keeps the size but breaks the checksum, so the whole file is
		// fetched again.
		bad[5] ^= 1;
		assertTrue(downApkOn(apk, bad, 1));
		assertArrayEquals(good, Files.readAllBytes(apk.toPath()));

		// the part kept holds a wrong byte: resuming keeps it, so the md5 fails and no install is sent
		byte[] part = Arrays.copyOf(bad, good.length / 2);
		assertFalse(downApkOn(apk, part, 1));
		// A resume keeps the first half as written and appends the rest from the server.
		byte[] resumed = good.clone();
		System.arraycopy(part, 0, resumed, 0, part.length);
		assertArrayEquals(resumed, Files.readAllBytes(apk.toPath()));

		// a file larger than announced is an old or broken one: it is fetched anew
		assertTrue(downApkOn(apk, Arrays.copyOf(good, good.length + 1), 1));
		assertArrayEquals(good, Files.readAllBytes(apk.toPath()));
	}
}
