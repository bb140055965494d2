/*
 * Converts density-independent pixels to whole screen pixels using the display density.
 */
package com.obrilor.videointegrator.mobile.util;

import android.content.Context;

public class ResourceUtils {

	/**
	 * dip 转为像素(四舍五入)
	 */
	public static int convertDipOrPx(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 =
		// 5.
		return (int) (dip * scale + 0.5f);
	}
}
