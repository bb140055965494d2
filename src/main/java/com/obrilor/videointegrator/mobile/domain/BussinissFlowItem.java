/*
 * Extends the flow item with three URL strings and a type string, and defines five string
 * constants for known type values.
 */
package com.obrilor.videointegrator.mobile.domain;

public class BussinissFlowItem extends FlowItem{

	private static final long serialVersionUID = 3858395809521392460L;
	private String pUrl;
	private String dUrl;
	private String mPurl;
	/**
	 * Starts null; setType stores any string, so a value outside the five constants is kept
	 * unchecked.
	 */
	private String type;

	/**
	 * MOBILE公告
	 */
	public static final String NOTICE="mobile_notice";
	
	/**
	 * MOBILE视频流
	 */
	public static final String VIDEO="mobile_video";
	
	/**
	 * MOBILE视频专用流
	 */
	public static final String VIDEOSPECIAL="mobile_videospecial";
	
	
	/**
	 * MOBILE电影电视流
	 */
	public static final String MEDIA="mobile_media";
	
	/**
	 * MOBILE电影电视专用流
	 */
	public static final String MEDIASPECIAL="mobile_mediaspecial";

	public String getType() {
		return type;
	}

	/**
	 * Accessor names keep the field's lowercase first letter: getdUrl, not getDUrl.
	 */
	public String getdUrl() {
		return dUrl;
	}

	public String getmPurl() {
		return mPurl;
	}

	public String getpUrl() {
		return pUrl;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setdUrl(String dUrl) {
		this.dUrl = dUrl;
	}

	public void setmPurl(String mPurl) {
		this.mPurl = mPurl;
	}

	public void setpUrl(String pUrl) {
		this.pUrl = pUrl;
	}

	
}
