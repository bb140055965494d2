/*
 * Holds one media entry: name, upinfo, media_id, poster_url, score and publish_year, all as
 * strings; LongVideoChannelInfo and RecommendInfo keep lists of these.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;

public class MediaInfo implements Serializable{
	
	private static final long serialVersionUID = -8602700160567046493L;
	private String name;
	private String upinfo;
	private String media_id;
	private String poster_url;
	/**
	 * Kept as a String, so a reader that needs a number must parse it, and a null or non-numeric
	 * value reaches that reader unchanged.
	 */
	private String score;
	/**
	 * Also a String here, as in MediaPageInfo.
	 */
	private String publish_year;
	public String getMedia_id() {
		return media_id;
	}
	public String getName() {
		return name;
	}
	public String getPoster_url() {
		return poster_url;
	}
	public String getPublish_year() {
		return publish_year;
	}
	public String getScore() {
		return score;
	}
	public String getUpinfo() {
		return upinfo;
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
	public void setPublish_year(String publish_year) {
		this.publish_year = publish_year;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setUpinfo(String upinfo) {
		this.upinfo = upinfo;
	}
	
}
