/*
 * Holds one constant, TIME_OUT, of 1000 × 60 × 60 = 3,600,000 milliseconds, one hour.
 */
package com.obrilor.videointegrator.mobile.util;

public class CacheUtil {
	
	public static final long TIME_OUT = 1000 * 60 * 60;

	public CacheUtil() {
	}
}
