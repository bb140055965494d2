/*
 * Builds report URLs with encoded query values plus the shared client parameters, and sends each
 * through a new NetWorkTask.
 */
package com.obrilor.videointegrator.mobile.util;

import com.obrilor.videointegrator.mobile.config.Urls;
import com.obrilor.videointegrator.mobile.http.NetWorkTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 日志上报: 启动(14)、播放(13)、搜索(12), 服务器不返回需要处理的数据
 */
public class ReportUtil {
	private static final String REPORT_BASE_URL = Urls.BASE_URL + "report/";

	/**
	 * Public and set from outside; boot time is their difference.
	 */
	public static long mBootStartTime = 0;
	public static long mBootEndTime = 0;

	/**
	 * 启动日志, boottime 为欢迎页到主界面的毫秒数
	 */
	public static void reportStart(int type, int status) {
		// For example, start 1000 and end 3500 give boottime=2500; if the end was never set, the
		// value is negative.
		String url = REPORT_BASE_URL + "start?type=" + type + "&status=" + status
				+ "&boottime=" + (mBootEndTime - mBootStartTime)
				+ DeviceInfoUtil.requestInterfaceBaseParam();
		new NetWorkTask().execute(null, NetworkUtil.REPORT_BOOTSTRAP_TAG, url);
	}

	/**
	 * 播放日志
	 */
	public static void reportPlay(int channelId, String playId, String mediaId, String serialName, String siteName) {
		// Only the string values are encoded; channelId is appended as a plain number.
		String url = REPORT_BASE_URL + "play?channel_id=" + channelId
				+ "&play_id=" + encode(playId)
				+ "&media_id=" + encode(mediaId)
				+ "&serial=" + encode(serialName)
				+ "&site=" + encode(siteName)
				+ DeviceInfoUtil.requestInterfaceBaseParam();
		new NetWorkTask().execute(null, NetworkUtil.REPORT_PLAY_TAG, url);
	}

	/**
	 * 搜索日志, isHasData 为 1 表示有搜索结果
	 */
	public static void reportSearchStr(String keyword, int isHasData) {
		String url = REPORT_BASE_URL + "search?key=" + encode(keyword)
				+ "&has_data=" + isHasData
				+ DeviceInfoUtil.requestInterfaceBaseParam();
		new NetWorkTask().execute(null, NetworkUtil.REPORT_SEARCH_TAG, url);
	}

	/** null 记为空串 */
	private static String encode(String value) {
		try {
			// URLEncoder encodes spaces as '+', so "a b" is sent as "a+b".
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
