/*
 * Lists the server addresses the app requests; all but the update check are built on BASE_URL. The
 * search result address ends with "key=" so callers append the search key, while retrieval and
 * report carry no query string.
 */
package com.obrilor.videointegrator.mobile.config;

import com.obrilor.videointegrator.mobile.util.DeviceInfoUtil;
import com.obrilor.videointegrator.mobile.util.SIDConstant;

/**
 * The fields that call DeviceInfoUtil and SIDConstant are not compile-time constants, so they are
 * computed once when the class is first initialized. Later changes to the device type, version or
 * SID do not reach these strings.
 */
public class Urls {
	// base url
	public static final String BASE_URL = "http://iv.mediaportal.example/v1/";

	/**
	 *  获取更新地址
	 */
	public static final String UPDATE_APPURL = "http://update.mediaportal.example/update/check_android.php?";

	/**
	 * 推荐视频实体
	 */
	public static final String RECOMMEND_MEDIA_URL = BASE_URL + "media/index?" + "cli="
    + DeviceInfoUtil.getDeviceType() +"&ver="+DeviceInfoUtil.getVersionName()+"&sid="+SIDConstant.getSID();

	/**
     * 获取频道列表
     */
	public static final String GET_CHANNEL_URL =BASE_URL + "media/navbar?" + "cli="
	 + DeviceInfoUtil.getDeviceType() +"&ver="+DeviceInfoUtil.getVersionName()+ "&sid="+SIDConstant.getSID();

	/**
     * 具体视频数据
     */
	public static final String GET_MEDIA_RETRIEVAL_URL =BASE_URL + "media/retrieval";
	
    /**
     * 获取模糊搜索地址
     */
	public static final String GET_SEARCH_TIP_URL =BASE_URL + "search/tip?" + "cli="
	 + DeviceInfoUtil.getDeviceType() +"&ver="+DeviceInfoUtil.getVersionName()+ "&sid="+SIDConstant.getSID();

	/**
     * 获取搜索结果
     */
	public static final String GET_MEDIA__SEARCH_RESULT_URL = BASE_URL + "search/media?key=";
	
	/**
     * 上报数据
     */
	public static final String  REPORT_FEEDBACK = BASE_URL + "feedback/report";
}
