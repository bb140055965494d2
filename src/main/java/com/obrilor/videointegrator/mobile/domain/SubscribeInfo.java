/*
 * Plain mutable record of one subscribed media item: its name, type, id, latest episode, URL and
 * several timestamps. It has no logic and is not Serializable, unlike SearchResultItem.
 */
package com.obrilor.videointegrator.mobile.domain;

public class SubscribeInfo {
    
	private  String  mediaName; 
    
    private  String mediaType;  

 
	private String mid;

    
	/**
	 * Held as a String, not a boolean, so callers must agree on which text means show and which
	 * means hide.
	 */
	private String isShowUpdateIcon;  

    /**
     * 最近一次更集的更新时间
     */
	private Long updateTime; 

    
	/**
	 * Uses the Long wrapper, so it is null until set, and unboxing it to a long before then throws
	 * NullPointerException; the same holds for updateTime and lastUpdateSuccessTime.
	 */
	private Long lastCheckTime;

    
	/**
	 * Kept as free text, so it is not checked or ordered against other episodes here.
	 */
	private String latestEpisode; 

    
	private Long lastUpdateSuccessTime; 
	
	private String url;

	public String getIsShowUpdateIcon() {
		return isShowUpdateIcon;
	}

	public Long getLastCheckTime() {
		return lastCheckTime;
	}

	public Long getLastUpdateSuccessTime() {
		return lastUpdateSuccessTime;
	}

	public String getLatestEpisode() {
		return latestEpisode;
	}

	public String getMediaName() {
		return mediaName;
	}

	public String getMediaType() {
		return mediaType;
	}

	public String getMid() {
		return mid;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public String getUrl() {
		return url;
	}

	public void setIsShowUpdateIcon(String isShowUpdateIcon) {
		this.isShowUpdateIcon = isShowUpdateIcon;
	}

	public void setLastCheckTime(Long lastCheckTime) {
		this.lastCheckTime = lastCheckTime;
	}

	public void setLastUpdateSuccessTime(Long lastUpdateSuccessTime) {
		this.lastUpdateSuccessTime = lastUpdateSuccessTime;
	}

	public void setLatestEpisode(String latestEpisode) {
		this.latestEpisode = latestEpisode;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
