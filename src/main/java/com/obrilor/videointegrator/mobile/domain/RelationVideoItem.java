/*
 * Serializable bean for one related-video entry: id, display name, poster image address and a
 * profile address that is completed with the id before use.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;

/**
 * 相关视频条目. profile_url 以参数名结尾, 使用时拼接 "=" + media_id
 */
public class RelationVideoItem implements Serializable {

	private static final long serialVersionUID = -6120736349587018532L;
	private String media_id;
	private String name;
	private String poster_url;
	/**
	 * For example, a profile_url ending in "?id" and a media_id of "42" join into "...?id=42"; the
	 * bean stores both parts apart and never joins them itself.
	 */
	private String profile_url;

	public String getMedia_id() {
		return media_id;
	}
	public String getName() {
		return name;
	}
	public String getPoster_url() {
		return poster_url;
	}
	public String getProfile_url() {
		return profile_url;
	}
	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPoster_url(String poster_url) {
		this.poster_url = poster_url;
	}
	public void setProfile_url(String profile_url) {
		this.profile_url = profile_url;
	}
}
