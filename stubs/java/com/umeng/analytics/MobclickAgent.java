/*
 * Stand-in for the outside analytics library's MobclickAgent (not available here).
 * The app only notifies the analytics service of page resume/pause and asks for error
 * reporting; this stand-in sends nothing, so all three calls do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}
}
