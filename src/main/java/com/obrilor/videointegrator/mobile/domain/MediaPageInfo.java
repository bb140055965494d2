/*
 * Holds the full description of one media item: channel id and name, category, director, actors,
 * brief, score, year, area, upinfo, three URL strings and a list of SiteInfo. Apart from the int
 * channel_id every scalar is a String, and all values are stored and returned exactly as given.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaPageInfo extends BaseJsonBean implements Serializable{

	private static final long serialVersionUID = 7573406180683512058L;
	/**
	 * The only numeric field. It reads 0 until setChannel_id runs, while channel_name is a
	 * separate string that nothing keeps in step with it.
	 */
	private int channel_id;
	private String channel_name;
	private String category_name;
	private String media_id;
	private String name;
	private String poster_url;
	private String director;
	/**
	 * One String rather than a list, unlike site_list.
	 */
	private String actors;
	private String brief;
	/**
	 * Has the same String form as MediaInfo.score, so values copied between the two classes need
	 * no conversion.
	 */
	private String score;
	private String publish_year;
	private String area_name;
	private String upinfo;
	/**
	 * serial_url, profile_url and relate_url are held separately from site_list, and none of them
	 * is built from media_id here.
	 */
	private String serial_url;
	private String profile_url;
	private String relate_url;
	/**
	 * Null until setSite_list runs; the setter stores the caller's ArrayList itself, so changes
	 * made to it later show through getSite_list.
	 */
	private ArrayList<SiteInfo> site_list;
	
	public String getActors() {
		return actors;
	}
	public String getArea_name() {
		return area_name;
	}
	public String getBrief() {
		return brief;
	}
	public String getCategory_name() {
		return category_name;
	}
	public int getChannel_id() {
		return channel_id;
	}
	public String getChannel_name() {
		return channel_name;
	}
	public String getDirector() {
		return director;
	}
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
	public String getPublish_year() {
		return publish_year;
	}
	public String getRelate_url() {
		return relate_url;
	}
	public String getScore() {
		return score;
	}
	public String getSerial_url() {
		return serial_url;
	}
	public ArrayList<SiteInfo> getSite_list() {
		return site_list;
	}
	public String getUpinfo() {
		return upinfo;
	}
	public void setActors(String actors) {
		this.actors = actors;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}
	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}
	public void setDirector(String director) {
		this.director = director;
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
	public void setPublish_year(String publish_year) {
		this.publish_year = publish_year;
	}
	public void setRelate_url(String relate_url) {
		this.relate_url = relate_url;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setSerial_url(String serial_url) {
		this.serial_url = serial_url;
	}
	public void setSite_list(ArrayList<SiteInfo> site_list) {
		this.site_list = site_list;
	}

	public void setUpinfo(String upinfo) {
		this.upinfo = upinfo;
	}
	
}
