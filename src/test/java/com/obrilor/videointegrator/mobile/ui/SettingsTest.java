/*
 * Drives the settings screen and the feedback screen it opens, reached from the main screen
 * through UserSteps. The first test covers cleaning the cached navbar and recommend answers, then
 * the share and about rows; the second submits the feedback form, checks the body the test server
 * receives, then taps the WeChat row.
 */
package com.obrilor.videointegrator.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.util.FileUtil;

import org.junit.Test;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class SettingsTest extends AppTestBase {

	@Test
	public void cleanCacheRemovesTheCachedAnswersAndTheOtherRowsOpenTheirScreens() {
		File navbar = new File(FileUtil.MEDIA_CACHE_PATH, "navbar");
		File recommend = new File(FileUtil.MEDIA_CACHE_PATH, "recommend");
		// Deleted first so that the wait below shows the main screen writes both cached answers
		// afresh.
		navbar.delete();
		recommend.delete();
		MainActivity main = UserSteps.mainScreen();
		waitFor(() -> navbar.exists() && recommend.exists());
		SetActivity settings = UserSteps.menuRow(main, R.id.set_view, SetActivity.class);

		settings.findViewById(R.id.set_clean_cache_library).performClick();
		// The click alone deletes nothing; the files go only after the dialog's OK, which confirm
		// presses.
		assertTrue(navbar.exists());
		assertEquals(settings.getString(R.string.clean_cache_tip_content), UserSteps.confirm());
		// The deletion ends after the dialog closes, so it is waited for rather than asserted at
		// once.
		waitFor(() -> !navbar.exists() && !recommend.exists());

		settings.findViewById(R.id.set_activity_share_layout).performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(settings.getString(R.string.share_to_friends_content), share.getStringExtra(Intent.EXTRA_TEXT));
		settings.findViewById(R.id.setaboutlayout).performClick();
		UserSteps.next(settings, AboutMeActivity.class);
	}

	@Test
	public void feedbackPostsTheQuestionAndContactAndTheWeChatRowOpensItsLink() {
		SetActivity settings = UserSteps.menuRow(UserSteps.mainScreen(), R.id.set_view, SetActivity.class);
		settings.findViewById(R.id.setfeedbacklayout).performClick();
		FeedBackActivity feedback = UserSteps.next(settings, FeedBackActivity.class);
		EditText question = (EditText) feedback.findViewById(R.id.feedback_content);
		question.setText("播放卡顿");
		((EditText) feedback.findViewById(R.id.contact_way_content)).setText("13812345678");
		assertEquals(feedback.getString(R.string.submitsuccess), FeedbackContactTest.submit(feedback));
		assertEquals("", question.getText().toString());
		// The post may reach the server after submit returns, hence the wait.
		waitFor(() -> server.getFeedbackPosts().size() > 0);
		// The body is form-encoded: the question is URL-encoded as UTF-8, the contact goes as
		// typed.
		assertEquals("cli=aphone&content=" + URLEncoder.encode("播放卡顿", StandardCharsets.UTF_8)
				+ "&contact=13812345678&ver=1.0.0", server.getFeedbackPosts().get(0));

		View weixin = feedback.findViewById(R.id.feedback_by_weixin);
		long now = SystemClock.uptimeMillis();
		// A touch down and up at the same point and time acts as a tap on the row.
		weixin.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		weixin.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent link = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.getDataString().startsWith("http://weixin.qq.com/r/"));
		// Opening the link leaves the feedback screen open.
		assertFalse(feedback.isFinishing());
	}
}
