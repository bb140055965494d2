/*
 * Holds a list of SearchResultItem entries with the int counters total_number, total_pagenum and
 * cur_pagenum and a profile_base_url, the same paging fields LongVideoChannelInfo has.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;
import java.util.List;

public class SearchResult extends BaseJsonBean implements Serializable {

	private static final long serialVersionUID = 743741984886457987L;
	
	/**
	 * An int here, unlike the String total_number in RelationVideo or RecommendInfo; all three
	 * counters read 0 until set.
	 */
	private int total_number;     
	private int total_pagenum;
	/**
	 * Not checked against total_pagenum; with both at 0, a cur_pagenum < total_pagenum test
	 * reports no further page.
	 */
	private int cur_pagenum;
	private String profile_base_url;
	private List<SearchResultItem> list;
	public int getCur_pagenum() {
		return cur_pagenum;
	}
	public List<SearchResultItem> getList() {
		return list;
	}
	public String getProfile_base_url() {
		return profile_base_url;
	}
	public int getTotal_number() {
		return total_number;
	}
	public int getTotal_pagenum() {
		return total_pagenum;
	}
	public void setCur_pagenum(int cur_pagenum) {
		this.cur_pagenum = cur_pagenum;
	}
	public void setList(List<SearchResultItem> list) {
		this.list = list;
	}
	public void setProfile_base_url(String profile_base_url) {
		this.profile_base_url = profile_base_url;
	}
	public void setTotal_number(int total_number) {
		this.total_number = total_number;
	}
	public void setTotal_pagenum(int total_pagenum) {
		this.total_pagenum = total_pagenum;
	}
}
