/*
 * Returns absolute paths of the app's private data directory and its files subdirectory, taken
 * from the given Context.
 */
package com.obrilor.videointegrator.mobile.util;

import android.content.Context;

public class SystemInfoUtil {

	/**
	 * 应用数据根目录, 如 /data/data/包名
	 */
	public static String getAppRootPath(Context context) {
		return context.getApplicationInfo().dataDir;
	}

	/**
	 * 应用 files 目录
	 */
	public static String getAppFilesPath(Context context) {
		// getFilesDir creates the directory if it does not yet exist.
		return context.getFilesDir().getAbsolutePath();
	}
}
