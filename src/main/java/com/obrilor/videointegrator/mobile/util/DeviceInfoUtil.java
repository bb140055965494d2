/*
 * Static helpers that read device, app and system facts, mostly through the application singleton
 * or a passed Context, and assemble the shared request parameters. Failures to read a value
 * generally come back as an empty string or 0 instead of an exception. requestInterfaceBaseParam
 * combines the client type, version name and channel id.
 */
package com.obrilor.videointegrator.mobile.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obrilor.videointegrator.mobile.BaseApplication;

import java.util.List;

public class DeviceInfoUtil {

	/** 客户端类型 */
	private static final String DEVICE_TYPE = "aphone";

	public static String getDeviceType() {
		return DEVICE_TYPE;
	}

	/**
	 * 本应用的 versionName, 取不到时返回 ""
	 */
	public static String getVersionName() {
		try {
			// The application instance lets callers without a Context use this method.
			Context context = BaseApplication.getInstance();
			// Any failure, including a missing package, is logged and becomes the empty string.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * wifi 网卡的 MAC 地址, 取不到时返回 ""
	 */
	public static String getMacAddress() {
		// The WifiManager is taken from the application context, not an activity.
		WifiManager wifiManager = (WifiManager) BaseApplication.getInstance()
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// Calls getMacAddress twice; either null result gives the empty string.
		if (info == null || info.getMacAddress() == null) {
			return "";
		}
		return info.getMacAddress();
	}

	/**
	 * IMEI; 没有权限或取不到时返回 "", 由调用方改用 Android id
	 */
	public static String getDeviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can return null, for example when the device has no telephony, and that
			// is turned into the empty string.
			String deviceId = tm.getDeviceId();
			return deviceId == null ? "" : deviceId;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 应用已安装返回 1, 否则 0
	 */
	public static int checkAPP(Context context, String packageName) {
		// Only the lookup matters; NameNotFoundException is the sole signal for a missing package.
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return 1;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static int getWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 按 pattern 震动, repeat 为 -1 时不重复
	 */
	public static void vibrationEffect(Context context, long[] pattern, int repeat) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern alternates wait and vibrate lengths in milliseconds, starting with a wait;
		// repeat is the index in the pattern to loop from.
		vibrator.vibrate(pattern, repeat);
	}

	/**
	 * 接口公共参数: "&cli=..&ver=..&sid=.."
	 */
	public static String requestInterfaceBaseParam() {
		// Begins with '&', so the URL it is appended to must already hold a '?' and one parameter,
		// as in "...start?type=1" + "&cli=aphone&ver=1.0&sid=1001".
		return "&cli=" + getDeviceType() + "&ver=" + getVersionName() + "&sid=" + SIDConstant.getSID();
	}

	/**
	 * 把应用的前后台状态写入状态文件, 供上报读取
	 */
	public static void setStateAndUpload(Context context) {
		String state = isAppOnForeground(context) ? "foreground" : "background";
		// Writes key=value lines, one per line, each ended by a newline, with the time in epoch
		// milliseconds.
		FileUtil.writeStateToFile(FileUtil.SAVE_STATE_TO_FILE_PATH,
				"package=" + context.getPackageName() + "\nversion=" + getVersionName()
						+ "\nstate=" + state + "\ntime=" + System.currentTimeMillis() + "\n");
	}

	private static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses may return null, which counts as background.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					// The first process whose name equals the package name decides; only
					// IMPORTANCE_FOREGROUND counts as foreground.
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}
}
