/*
 * Formats times either relative to now, from a millisecond difference given in string resources,
 * or as an absolute date-time in the default locale and time zone.
 */
package com.obrilor.videointegrator.mobile.util;

import android.content.Context;

import com.obrilor.videointegrator.mobile.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;

	/**
	 * 相对时间: 一分钟内"刚刚", 一小时内"N分钟前", 否则"N小时前"; diff 为毫秒数
	 */
	public static String relative(Context context, long diff) {
		// A negative diff, such as one from a clock set back, also gives the just-now text.
		if (diff < MINUTE) {
			return context.getString(R.string.just_now);
		} else if (diff < HOUR) {
			// Integer division rounds down: 150000 ms gives 2 minutes.
			return context.getString(R.string.minutes_ago, diff / MINUTE);
		}
		// No day unit follows, so 48 hours is shown as 48 hours.
		return context.getString(R.string.hours_ago, diff / HOUR);
	}

	/**
	 * 绝对时间, 如 2024-05-01 20:30
	 */
	public static String absolute(long timestamp) {
		// A new formatter is made for each call, because SimpleDateFormat is not thread-safe and
		// cannot be shared.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timestamp));
	}
}
