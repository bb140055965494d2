/*
 * Serializable value holder for one search hit: nine String fields, each with a plain getter and
 * setter and no checks or conversion, so any field stays null until its setter is called.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;

public class SearchResultItem implements Serializable {
	/**
	 * Fixed at 1 so that instances serialized by one build still deserialize in another, as long
	 * as this value is left unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String media_id;
	private String name;
	private String brief;
	private String poster_url;
	/**
	 * Kept as a String and never parsed here, so callers must parse it themselves and handle null
	 * or non-numeric text.
	 */
	private String score;
	private String upinfo;
	private String actors;
	/**
	 * Also a String, so a year is neither checked nor converted to a number.
	 */
	private String publish_year;
	private String director;
	public String getActors() {
		return actors;
	}
	public String getBrief() {
		return brief;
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
	public String getPublish_year() {
		return publish_year;
	}
	public String getScore() {
		return score;
	}
	public String getUpinfo() {
		return upinfo;
	}
	public void setActors(String actors) {
		this.actors = actors;
	}
	public void setBrief(String brief) {
		this.brief = brief;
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
