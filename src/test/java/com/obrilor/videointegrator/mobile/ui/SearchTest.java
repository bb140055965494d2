/*
 * Tests the search screen opened from the main title bar. Typing filters the 38 tips, and an empty
 * search sends no request. A search for 星 shows 16 of its 20 results with the key highlighted and
 * reports the search. A drag at the end loads page 2, and a result opens its media page. Further
 * tests check that a failed page 2 keeps page 1 shown and can be asked for again, and that a new
 * search drops a page still coming for the old key. open must run first, since it sets the fields
 * the helpers use.
 */
package com.obrilor.videointegrator.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.domain.MediaPageInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Search ("星" is in 20 names, 16 a page). */
public class SearchTest extends AppTestBase {
	private SearchActivity search;
	private ListView tips;
	private ListView results;

	private void open() {
		MainActivity main = UserSteps.mainScreen();
		main.findViewById(R.id.title_bar_search).performClick();
		search = UserSteps.next(main, SearchActivity.class);
		tips = (ListView) search.findViewById(R.id.search_tip_listview);
		results = (ListView) search.findViewById(R.id.search_result_listview);
		// Waiting for all 38 tips means later counts start from the full list.
		waitFor(() -> tips.getAdapter() != null && tips.getCount() == 38);
	}

	private long pageTwos() {
		// Counts requests for page 2 of the search results, showing how often more was asked for.
		return server.getRequests().stream().filter(uri -> uri.contains("/search/media") && uri.contains("&page=2")).count();
	}

	private void searchFor(String key) {
		((EditText) search.findViewById(R.id.search_layout_searchbox)).setText(key);
		search.findViewById(R.id.search_iv).performClick();
	}

	/** Shows the last result and starts a drag there, as a user pulling for more. */
	private void dragAtTheEnd() {
		// Selecting the last row and idling lays it out, so the drag starts at the end of the
		// list.
		results.setSelection(results.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// A down at y 300, moves to 250 and 150, and an up make an upward drag of 150 pixels over
		// 150 ms, the gesture that asks for the next page.
		results.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		results.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
		results.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 150, 0));
		results.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 150, 0));
	}

	@Test
	public void tipsFollowTypingAndResultsPageHighlightAndOpen() {
		open();
		((EditText) search.findViewById(R.id.search_layout_searchbox)).setText("星星");
		// 14 of the tips contain 星星.
		waitFor(() -> tips.getCount() == 14);
		assertEquals("星星小镇1", tips.getItemAtPosition(0));

		// An empty key must not reach the server.
		searchFor("");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(server.getRequests().stream().anyMatch(uri -> uri.contains("/search/media")));

		searchFor("星");
		waitFor(() -> results.getAdapter() != null && results.getCount() == 16);
		assertFalse(tips.isShown());
		TextView name = (TextView) results.getChildAt(0).findViewById(R.id.search_result_item_name);
		assertEquals("星海迷航", name.getText().toString());
		Spanned spanned = (Spanned) name.getText();
		boolean lit = false;
		for (ForegroundColorSpan span : spanned.getSpans(0, 1, ForegroundColorSpan.class)) {
			// The span must be colour 0xffef5a00 and end at index 1, covering the single-character
			// key at the start of 星海迷航.
			lit |= span.getForegroundColor() == 0xffef5a00 && spanned.getSpanEnd(span) == 1;
		}
		assertTrue("the key is highlighted", lit);
		waitFor(() -> server.getReportUrls().stream().anyMatch(u -> u.contains("/report/search?key=%E6%98%9F&has_data=1")));

		dragAtTheEnd();
		// Page 2 adds the 4 remaining results: 16 + 4 = 20.
		waitFor(() -> results.getCount() == 20);
		assertEquals(1, pageTwos());

		shadowOf(results).performItemClick(0);
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(MediaActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("星海迷航", ((MediaPageInfo) next.getSerializableExtra("mediainfo")).getName());
	}

	@Test
	public void aFailedPageIsAskedForAgain() {
		open();
		searchFor("星");
		waitFor(() -> results.getAdapter() != null && results.getCount() == 16);
		// The next two requests fail, which the assertion message below counts as a try and its
		// retry.
		server.failNext(2);
		dragAtTheEnd();
		waitFor(() -> search.getString(R.string.loaddatafail).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue("the loaded page stays shown", results.isShown() && results.getCount() == 16);
		assertFalse(search.findViewById(R.id.common_nodata_iv).isShown());
		// ask for more once more
		dragAtTheEnd();
		waitFor(() -> results.getCount() == 20);
		// Trace: 2 failed page-2 requests plus 1 that succeeds give 3.
		assertEquals("a failed try and its retry, then the same page again", 3, pageTwos());
	}

	@Test
	public void aNewSearchDropsThePageStillComingForTheOldOne() {
		open();
		searchFor("星");
		waitFor(() -> results.getAdapter() != null && results.getCount() == 16);
		// Keeping the old adapter lets the wait tell the new search's list apart from it.
		Object old = results.getAdapter();
		dragAtTheEnd();
		searchFor("星星");
		waitFor(() -> results.getAdapter() != old && results.getCount() >= 14);
		// 星星 has 14 results. A late page 2 for 星 appended here would push the count past 14.
		assertEquals(14, results.getCount());
	}
}
