/*
 * Describes one group of a Recommend object: a name, an int channel_id, a list_url, a total_number
 * string and the group's MediaInfo list.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendInfo implements Serializable{

	private static final long serialVersionUID = 8495302910589387142L;
	/**
	 * A String even though the channel_id beside it is an int, and not tied to list.size().
	 */
	private String total_number;
	
	private String name;
	
	private int channel_id;
	
	private String list_url;
	
	/**
	 * Null until setList runs; the stored reference is the caller's own ArrayList.
	 */
	private ArrayList<MediaInfo> list;

	public int getChannel_id() {
		return channel_id;
	}

	public ArrayList<MediaInfo> getList() {
		return list;
	}

	public String getList_url() {
		return list_url;
	}

	public String getName() {
		return name;
	}

	public String getTotal_number() {
		return total_number;
	}

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	public void setList(ArrayList<MediaInfo> list) {
		this.list = list;
	}

	public void setList_url(String list_url) {
		this.list_url = list_url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTotal_number(String total_number) {
		this.total_number = total_number;
	}
	
}
