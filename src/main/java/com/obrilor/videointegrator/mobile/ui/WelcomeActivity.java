/*
 * Splash screen that decides on each resume how to move on to MainActivity. dialogTip asks
 * NetworkUtil for the connection type. On a mobile connection it shows a prompt offering system
 * Settings or OK. On any other type it posts a message that starts MainActivity two seconds later.
 * Both the message and OK go through startMainActivity, and the back key drops a pending message
 * and closes the screen.
 */
package com.obrilor.videointegrator.mobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;

import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.ui.base.BaseActivity;
import com.obrilor.videointegrator.mobile.util.NetworkUtil;
import com.obrilor.videointegrator.mobile.util.ReportUtil;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity {
	/**
	 * what code of the delayed launch message; onKeyDown removes messages with this code.
	 */
	private static final int DELAY_FINISH_CURRENT_ACTIVITY = 1;
	/**
	 * Built on first need by showTipDialog and kept for later resumes.
	 */
	private Dialog mTipDialog;
	/**
	 * Set once MainActivity has been started. The delayed message and the dialog's OK button both
	 * go through startMainActivity, and this flag lets only the first of them launch it.
	 */
	private boolean mIsStartMainActivity = false;
	

	/**
	 * 网络提示
	 */
	private synchronized void check3GnetInformationDialog() {
		// Only builds the dialog; showTipDialog shows it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tip);
		builder.setMessage(R.string.usetip);
		builder.setPositiveButton(R.string.setnet,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes without starting MainActivity, so when the user comes
						// back onResume runs dialogTip again and rechecks the connection type.
						startActivity(new Intent(Settings.ACTION_SETTINGS));
						dialog.dismiss();
					}

				});
		builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startMainActivity();
			}
		});

		mTipDialog = builder.create();
		// Touches outside the dialog do not close it.
		mTipDialog.setCanceledOnTouchOutside(false);

	}

	private void dialogTip() {
		// On a mobile network, no delayed launch is queued. The user moves on only
		// through the dialog's OK button.
		if (NetworkUtil.reportNetType() == NetworkUtil.TYPE_MOBILE) {
			showTipDialog();
		} else {
			// Each resume queues another message; the flag in startMainActivity lets only the
			// first one launch.
			mHandle.sendEmptyMessageDelayed(DELAY_FINISH_CURRENT_ACTIVITY, 2000);
		}
	}

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread creating the
	 * activity, the main thread, and handleMessage runs there.
	 */
	Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELAY_FINISH_CURRENT_ACTIVITY:
				startMainActivity();
				break;
			default:
				break;
			}

			super.handleMessage(msg);

		}
	};

	private void showTipDialog() {
		try {
			if (mTipDialog == null) {
				check3GnetInformationDialog();
			}

			// Keeps a resume during a visible dialog from showing it a second time.
			if (!mTipDialog.isShowing()) {
				mTipDialog.show();
			}

		} catch (Exception e) {
		}

	}

	/**
	 * 进入MainActivity（只执行一次）
	 */
	private void startMainActivity() {
		if (!mIsStartMainActivity) {
			startActivity(new Intent(this, MainActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			// Finishing removes the splash from the back stack, so back from MainActivity does not
			// return here.
			finish();
			mIsStartMainActivity = true;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome_layout);
		
		MobclickAgent.onError(this);
		
		ReportUtil.mBootStartTime = System.currentTimeMillis();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventConsumed = false;
		// Removing the pending message stops MainActivity from starting two seconds after the user
		// has left.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			eventConsumed = true;
			mHandle.removeMessages(DELAY_FINISH_CURRENT_ACTIVITY);
			finish();
		}
		// Back is consumed here; other keys go to the default handling.
		return eventConsumed || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the return from system Settings.
		dialogTip();
		super.onResume();
	}

}
