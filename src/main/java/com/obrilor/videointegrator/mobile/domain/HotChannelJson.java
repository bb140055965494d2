/*
 * Pairs a total_number string with a list of HotChannelInfo, matching the keys shown in the class
 * comment, and prints both in toString.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.util.List;

/**
 * JSON格式：
 *    	{"total_number":"20","list":[{"channel_id":"1","name":"...","icon":"...","list_url":"..."}
 */
public class HotChannelJson extends BaseJsonBean{

	private String total_number;
	private List<HotChannelInfo> list;
	
	public List<HotChannelInfo> getList() {
		return list;
	}
	public String getTotal_number() {
		return total_number;
	}
	public void setList(List<HotChannelInfo> list) {
		this.list = list;
	}
	public void setTotal_number(String total_number) {
		this.total_number = total_number;
	}
	@Override
	public String toString() {
		return "ChannelInfoJson [total_number=" + total_number + ", list="
				+ list + "]";
	}
}
