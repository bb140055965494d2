/*
 * Holds the channel id as a constant string returned by a static getter.
 */
package com.obrilor.videointegrator.mobile.util;

/**
 * 渠道号(sid), 十进制整数字符串
 */
public class SIDConstant {
	private static final String SID = "1001";

	public static String getSID() {
		return SID;
	}
}
