/*
 * Holds a list of MediaInfo entries with the int counters total_number, total_pagenum and
 * cur_pagenum, and the strings area_id, order, publish_year, category_id and profile_base_url.
 * Every value is only stored and returned; no field is checked against another or computed from
 * another.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class LongVideoChannelInfo extends BaseJsonBean implements Serializable{

	private static final long serialVersionUID = -8094300071942428586L;
	private String area_id;
	private String order;
	private int channel_id;
	/**
	 * Set independently of list.size() and of total_pagenum; on a new object all three counters
	 * read 0.
	 */
	private int total_number;
	private int total_pagenum;
	/**
	 * No range is enforced here. A caller testing for a further page compares it with
	 * total_pagenum itself, and on a fresh object that test is 0 < 0, which is false.
	 */
	private int cur_pagenum;
	private String profile_base_url;
	private ArrayList<MediaInfo> list;
	private String publish_year;
	private String category_id;
	
	public String getArea_id() {
		return area_id;
	}
	public String getCategory_id() {
		return category_id;
	}
	public int getChannel_id() {
		return channel_id;
	}
	public int getCur_pagenum() {
		return cur_pagenum;
	}
	public ArrayList<MediaInfo> getList() {
		return list;
	}
	public String getOrder() {
		return order;
	}
	public String getProfile_base_url() {
		return profile_base_url;
	}
	public String getPublish_year() {
		return publish_year;
	}
	public int getTotal_number() {
		return total_number;
	}
	public int getTotal_pagenum() {
		return total_pagenum;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}
	public void setCur_pagenum(int cur_pagenum) {
		this.cur_pagenum = cur_pagenum;
	}
	public void setList(ArrayList<MediaInfo> list) {
		this.list = list;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public void setProfile_base_url(String profile_base_url) {
		this.profile_base_url = profile_base_url;
	}
	public void setPublish_year(String publish_year) {
		this.publish_year = publish_year;
	}
	public void setTotal_number(int total_number) {
		this.total_number = total_number;
	}
	public void setTotal_pagenum(int total_pagenum) {
		this.total_pagenum = total_pagenum;
	}
	
}
