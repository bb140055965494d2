package com.obrilor.videointegrator.mobile.ui;

import static com.obrilor.videointegrator.mobile.AppTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrilor.videointegrator.mobile.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a user does to reach a screen: the main screen, its menu rows, a hot item's media page. */
final class UserSteps {

	static MainActivity mainScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.pull_refresh_scrollview).isShown());
		return main;
	}

	/** Back on the content opens the menu; then the row is tapped. */
	static <T extends Activity> T menuRow(MainActivity main, int rowId, Class<T> screen) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.findViewById(rowId).performClick();
		return next(main, screen);
	}

	/** Taps the item at position in the hot section with that name, then opens the media page it loads. */
	static MediaActivity mediaPage(MainActivity main, String section, int position) {
		waitFor(() -> findSection(main, section) != null);
		AdapterView<?> grid = findSection(main, section);
		grid.performItemClick(grid.getChildAt(position), position, position);
		return next(main, MediaActivity.class);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Opens the select-all popup from the delete header and taps it; returns the label it showed. */
	static String selectAll(Activity screen) {
		screen.findViewById(R.id.userselectdeleteitem).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		String label = ((TextView) popup.getContentView().findViewById(R.id.user_checkall_tv)).getText().toString();
		popup.getContentView().findViewById(R.id.check_tab_layout).performClick();
		return label;
	}

	/** Presses OK on the dialog shown last; returns its message. */
	static String confirm() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/** Waits for the activity that from started, checks its class and creates it. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The grid of the hot section with that title, once it shows items. */
	private static AdapterView<?> findSection(MainActivity main, String name) {
		ViewGroup sections = (ViewGroup) main.findViewById(R.id.media_content);
		for (int i = 0; i < sections.getChildCount(); i++) {
			View section = sections.getChildAt(i);
			AdapterView<?> grid = (AdapterView<?>) section.findViewById(R.id.grid_content);
			if (name.equals(((TextView) section.findViewById(R.id.recommend_name)).getText().toString())
					&& grid.getChildCount() > 0) {
				return grid;
			}
		}
		return null;
	}
}
