/*
 * Reads and writes long values in one private SharedPreferences file shared by all keys.
 */
package com.obrilor.videointegrator.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
	private static final String PREFERENCE_NAME = "videointegrator";

	/**
	 * 没有保存过时返回 -1
	 */
	public static long getLong(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// A stored value of -1 cannot be told apart from a missing key.
		return settings.getLong(key, -1);
	}

	public static boolean putLong(Context context, String key, long value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether the write succeeded.
		return settings.edit().putLong(key, value).commit();
	}
}
