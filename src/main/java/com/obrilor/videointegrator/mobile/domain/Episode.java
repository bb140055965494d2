/*
 * Holds a list of EpisodeItem entries together with the display_style, order, play_base_url and
 * site_id strings, all read and written through plain accessors.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class Episode extends BaseJsonBean implements Serializable {

	private static final long serialVersionUID = -765215469757881306L;
	private String display_style;
	/**
	 * Null until setList runs; the setter keeps the caller's ArrayList itself, so later changes to
	 * that list show up here and through getList.
	 */
	private ArrayList<EpisodeItem> list;
	private String order;
	private String play_base_url;
	private String site_id;
	
	public String getDisplay_style() {
		return display_style;
	}
	public ArrayList<EpisodeItem> getList() {
		return list;
	}
	public String getOrder() {
		return order;
	}
	public String getPlay_base_url() {
		return play_base_url;
	}
	public String getSite_id() {
		return site_id;
	}
	public void setDisplay_style(String display_style) {
		this.display_style = display_style;
	}
	public void setList(ArrayList<EpisodeItem> list) {
		this.list = list;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public void setPlay_base_url(String play_base_url) {
		this.play_base_url = play_base_url;
	}
	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}
	
	
	
}
