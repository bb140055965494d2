/*
 * Base activity that logs each lifecycle step under the subclass's simple name. It forwards resume
 * and pause to the Umeng agent and passes the activity to DeviceInfoUtil on both resume and stop.
 * initProgressDialog, called from onCreate, creates the shared toast and loading dialog. The toast
 * and dialog helpers therefore rely on onCreate having run, and resetInit clears both in
 * onDestroy. observeNetWork only logs, and subclasses can override it to react to connectivity
 * changes.
 */
package com.obrilor.videointegrator.mobile.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obrilor.videointegrator.mobile.R;
import com.obrilor.videointegrator.mobile.interfaces.INetWorkObserve;
import com.obrilor.videointegrator.mobile.receiver.NetWorkReceiver;
import com.obrilor.videointegrator.mobile.util.ActivityHolder;
import com.obrilor.videointegrator.mobile.util.DeviceInfoUtil;
import com.obrilor.videointegrator.mobile.util.LogUtil;
import com.obrilor.videointegrator.mobile.widget.LoadingProgressDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Common base activity. It holds a connectivity receiver from onResume to onPause and is listed in
 * ActivityHolder from onCreate to onDestroy. It also owns one toast and one loading dialog shared
 * by its helpers.
 */
public class BaseActivity extends Activity implements INetWorkObserve {

	/**
	 * Non-cancelable loading dialog made in initProgressDialog; null after onDestroy.
	 */
	protected LoadingProgressDialog mProgressDialog;
	/**
	 * One toast reused by both toast helpers, which reset its duration and text each time. It is
	 * null after onDestroy, so calling them then throws NullPointerException.
	 */
	protected Toast mToast;

	// 网络广播接收者
	protected NetWorkReceiver mNetWorkReceiver;

	private  static final String TAG = "BaseActivity";

	// 注册广播
	private void registerReceiver() {
		// A new receiver each time, with this activity set as its observer.
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		mNetWorkReceiver = new NetWorkReceiver();
		mNetWorkReceiver.setmINetWorkObserve(this);
		registerReceiver(mNetWorkReceiver, intentFilter);

	}

	/**
	 * Called only from onDestroy.
	 */
	private void resetInit() {
		try {
			// Runs after super.onDestroy. The ActivityHolder removal comes first, and each resource
			// is null-checked and every Throwable is caught, so a dialog whose window is already
			// gone cannot stop that removal.
			ActivityHolder.getInstance().removeActivity(this);
			if (mToast != null) {
				mToast.cancel();
				mToast = null;
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	// 解注册广播
	private void unRegisterReceiver() {
		// The caller checks the field for null and clears it afterwards, so each registration is
		// unregistered once.
		unregisterReceiver(mNetWorkReceiver);
	}

	/**
	 * dismiss loading dialog.
	 */
	public void dismissProgressDialog() {
		try {
			// Does nothing when the dialog is missing or already hidden; window errors are
			// printed, not thrown.
			if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	protected void hideKeyboard(View v) {
		// HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * initial loading dialog.
	 */
	@SuppressLint("ShowToast")
	public void initProgressDialog() {
		// Starts with empty text; the toast helpers set the real text before showing it.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mProgressDialog = new LoadingProgressDialog(this,
				R.style.progressDialog);
		// Back does not close it; only dismissProgressDialog or resetInit do.
		mProgressDialog.setCancelable(false);
	}

	@Override
	public void observeNetWork(String netName, int netType, boolean isHasNetWork) {
		// Only logs the values; subclasses override to act on them.
		LogUtil.i(TAG, " netName=" + netName + " netType=" + netType
				+ " isHasNetWork=" + isHasNetWork);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.i(TAG, getClass().getSimpleName() + " onCreate()");
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which subclasses call after super.onCreate, as
		// WelcomeActivity does.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Paired with removeActivity in resetInit.
		ActivityHolder.getInstance().addActivity(this);

		initProgressDialog();
	}

	@Override
	public void onDestroy() {
		LogUtil.i(TAG, getClass().getSimpleName() + " onDestroy() ");
		super.onDestroy();
		// Runs after super.onDestroy, so the cleanup happens last.
		resetInit();
	}

	@Override
	protected void onPause() {
		LogUtil.i(TAG, getClass().getSimpleName() + " onPause() ");
		super.onPause();
		MobclickAgent.onPause(this);
		// unregister net work receiver
		if (mNetWorkReceiver != null) {
			// The receiver exists only between onResume and onPause, hence the null check above.
			unRegisterReceiver();
			mNetWorkReceiver = null;
		}
	}

	@Override
	protected void onRestart() {
		LogUtil.i(TAG, getClass().getSimpleName() + " onRestart()");
		super.onRestart();

	}

	@Override
	protected void onResume() {
		LogUtil.i(TAG, getClass().getSimpleName() + " onResume() ");
		
		// Registered before super.onResume and released in onPause.
		registerReceiver();
		super.onResume();
		MobclickAgent.onResume(this);
		DeviceInfoUtil.setStateAndUpload(BaseActivity.this);
	}

	@Override
	protected void onStart() {
		LogUtil.i(TAG, getClass().getSimpleName() + " onStart() ");
		super.onStart();
	}

	@Override
	protected void onStop() {
		LogUtil.i(TAG, getClass().getSimpleName() + " onStop() ");
		// Device state is reported before super.onStop, as in onResume.
		DeviceInfoUtil.setStateAndUpload(BaseActivity.this);
		super.onStop();
	}

	public void showLongToast(int resId) {
		// The duration is set on every call because the toast is shared with showShortToast.
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setText(this.getString(resId));
		mToast.show();
	}

	/**
	 * display loading dialog.
	 */
	public void showProgressDialog() {
		try {
			// Skips show when the dialog is already visible; exceptions such as BadTokenException
			// from a gone window are printed instead.
			if ((mProgressDialog != null) && !mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void showShortToast(int resId) {
		// Same as showLongToast, but with the short duration.
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setText(this.getString(resId));
		mToast.show();
	}

}
