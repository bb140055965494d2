/*
 * JSON bean for search suggestions: a count, a base URL and an array of suggestion strings, built
 * on BaseJsonBean.
 */
package com.obrilor.videointegrator.mobile.domain;

public class SearchTip extends BaseJsonBean {
	private int total_number;
	private String search_base_url;
	/**
	 * Null until setList is called, and setList stores the caller's array itself, so later changes
	 * to that array show through here.
	 */
	private String[] list;
	
	public String[] getList() {
		return list;
	}
	
	
	public String getSearch_base_url() {
		return search_base_url;
	}
	
	public int getTotal_number() {
		return total_number;
	}
	
	public void setList(String[] list) {
		this.list = list;
	}
	
	public void setSearch_base_url(String search_base_url) {
		this.search_base_url = search_base_url;
	}
	
	public void setTotal_number(int total_number) {
		this.total_number = total_number;
	}
}
