/*
 * Wraps android.util.Log so that every call forwards to the matching Log method only while DEBUG
 * is true. DEBUG starts false, so nothing is logged until some code sets it.
 */
package com.obrilor.videointegrator.mobile.util;

import android.util.Log;

/**
 * Log打印控制类
 */
public class LogUtil {
	
	public static final String TAG = "LogUtil";
	
	/**
	 * Mutable, not final: setting it at runtime turns forwarding on or off for every method of
	 * this class at once.
	 */
	public static boolean DEBUG = false;

	public static void v(String tag, String msg) {
		if (DEBUG)
			Log.v(tag, msg);
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (DEBUG)
			Log.v(tag, msg, tr);
	}

	public static void d(String tag, String msg) {
		if (DEBUG)
			Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (DEBUG)
			Log.d(tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		if (DEBUG)
			Log.i(tag, msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (DEBUG)
			Log.i(tag, msg, tr);
	}

	public static void w(String tag, String msg) {
		if (DEBUG)
			Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (DEBUG)
			Log.w(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (DEBUG)
			Log.e(tag, msg, tr);
	}

}
