/*
 * Process-wide singleton list of activities, meant to close them all at once on exit. Activities
 * register and unregister themselves, and the final finish-all call closes every recorded activity
 * that is not already finishing.
 */
package com.obrilor.videointegrator.mobile.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已创建的 Activity, 退出应用时全部关闭
 */
public class ActivityHolder {
	private static ActivityHolder mInstance;
	/**
	 * Holds strong references, so an activity that is never removed stays reachable for the life
	 * of the process.
	 */
	private List<Activity> mActivities = new ArrayList<Activity>();

	private ActivityHolder() {
	}

	/**
	 * The synchronized lazy check ensures that a single instance is ever created.
	 */
	public static synchronized ActivityHolder getInstance() {
		if (mInstance == null) {
			mInstance = new ActivityHolder();
		}
		return mInstance;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		// Removes only the first entry equal to the given activity; an activity added twice needs
		// two removals.
		mActivities.remove(activity);
	}

	/**
	 * 关闭所有记录的 Activity; 遍历副本, 因为 onDestroy 会调用 removeActivity
	 */
	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared afterwards, so removals made during finishing and any later ones find the list
		// already empty.
		mActivities.clear();
	}
}
