/*
 * Checks the two-step back key on the main screen. The first press opens the side menu (screen
 * state 1) without any dialog. The second press asks to exit through an AlertDialog, and its OK,
 * pressed by UserSteps.confirm, finishes the activity.
 */
package com.obrilor.videointegrator.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.obrilor.videointegrator.mobile.AppTestBase;
import com.obrilor.videointegrator.mobile.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ExitTest extends AppTestBase {

	@Test
	public void backOpensTheMenuThenAsksToExitAndOkFinishes() {
		MainActivity main = UserSteps.mainScreen();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, main.getScreenState());
		assertTrue(main.findViewById(R.id.channel_listview).isShown());
		// Makes sure the first press only moved the menu and did not bring up the exit dialog
		// early.
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.ensureexit), UserSteps.confirm());
		assertTrue(main.isFinishing());
	}
}
