package com.obrilor.videointegrator.mobile.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The question must not be empty; the contact may be empty, a mobile number, a QQ number or a mail address; anything else is refused. */
public class FeedbackContactTest extends AppTestBase {

	/** Taps submit and returns the toast it brings, once the reply is in. */
	static String submit(FeedBackActivity feedback) {
		int shown = ShadowToast.shownToastCount();
		feedback.findViewById(R.id.submitbtn).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void questionAndContactChecks() {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		String sent = feedback.getString(R.string.submitsuccess);
		String refused = feedback.getString(R.string.feedback_contactway_error);
		String[][] cases = {
				{ "", sent }, { "13812345678", sent }, { "12345", sent }, { "98765432101", sent },
				{ "a.b+c@mail.example.cn", sent },
				{ "1381234567x", refused }, { "01234", refused }, { "1234", refused },
				{ "123456789012", refused }, { "a@b", refused }, { "a b@qq.com", refused } };
		EditText question = (EditText) feedback.findViewById(R.id.feedback_content);
		EditText contact = (EditText) feedback.findViewById(R.id.contact_way_content);
		question.setText(" ");
		contact.setText("13812345678");
		assertEquals(feedback.getString(R.string.feedbback_question_description), submit(feedback));
		int posts = 0;
		for (String[] c : cases) {
			question.setText("卡顿");
			contact.setText(c[0]);
			assertEquals(c[0], c[1], submit(feedback));
			posts += c[1] == sent ? 1 : 0;
		}
		int expected = posts;
		waitFor(() -> server.getFeedbackPosts().size() >= expected);
		assertEquals(expected, server.getFeedbackPosts().size());

		// a post the server refuses is not taken for sent: the text stays
		server.failNext(1);
		question.setText("卡顿");
		contact.setText("");
		assertEquals(feedback.getString(R.string.request_data_fail), submit(feedback));
		assertEquals("卡顿", question.getText().toString());

		setNetwork(-1);
		question.setText("卡顿");
		feedback.findViewById(R.id.submitbtn).performClick();
		assertEquals(feedback.getString(R.string.net_outage_tip), ShadowToast.getTextOfLatestToast());
		assertEquals("卡顿", question.getText().toString());
	}
}
