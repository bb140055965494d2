/*
 * Holds the fields describing one playable item: ids, names and URLs for the media, its site and
 * its channel, a serial name, a play timestamp, the current position and a user-deletion flag.
 * PlayerHistoryInfo extends it, and every field is a plain bean property with no checks.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;

/**
 * 播放器的播放列表和历史记录信息基类。
 * 
 */
public class PlayerMediaInfo implements Serializable{
	
	private static final long serialVersionUID = 6115173780749147156L;

    /**
     * An int code with no constants defined here; it reads 0 until setPlayType runs.
     */
    private int playType;

    private String mediaId;

    private String playId;

    private String mediaName;

    /**
     * Held apart from mediaUrl. The two are set by separate setters, and neither is filled in from
     * the other.
     */
    private String playUrl;
    
    /**
     * 用于播放点播分集信息的播放地址。
     */
    private String mediaUrl;

    private String siteId;

    private String siteName;

    private String channelName;

    private int channelId;
    
    private String serialName;

    /**
     * A long, unlike the String playCurrentPosition, so it can be compared or sorted numerically;
     * it is 0 until set.
     */
    private long playTimestamp;
    
    /**
     * 播放当前时间
     */
    private String playCurrentPosition;

    /**
     * 是否是用户删除的操作。
     */
    private boolean isUserSelectionDelete = false;

	public int getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getMediaName() {
		return mediaName;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public String getPlayCurrentPosition() {
		return playCurrentPosition;
	}

	public String getPlayId() {
		return playId;
	}

	public long getPlayTimestamp() {
		return playTimestamp;
	}

	public int getPlayType() {
		return playType;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public String getSerialName() {
		return serialName;
	}

	public String getSiteId() {
		return siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	/**
	 * The getter and setter follow the bean rule for booleans, so the property is
	 * userSelectionDelete; the explicit false initializer matches Java's default.
	 */
	public boolean isUserSelectionDelete() {
		return isUserSelectionDelete;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public void setPlayCurrentPosition(String playCurrentPosition) {
		this.playCurrentPosition = playCurrentPosition;
	}

	public void setPlayId(String playId) {
		this.playId = playId;
	}

	public void setPlayTimestamp(long playTimestamp) {
		this.playTimestamp = playTimestamp;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setSerialName(String serialName) {
		this.serialName = serialName;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public void setUserSelectionDelete(boolean isUserSelectionDelete) {
		this.isUserSelectionDelete = isUserSelectionDelete;
	}

}
