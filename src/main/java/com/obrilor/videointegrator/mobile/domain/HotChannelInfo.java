/*
 * Describes one channel entry with an int channel_id, a name, an icon string and a list_url
 * string; HotChannelJson and Navbar both keep lists of these.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;

public class HotChannelInfo implements Serializable{
	private static final long serialVersionUID = -2281399097049121046L;
	/**
	 * An int, so an id that was never set reads as 0.
	 */
	private int channel_id;
	private String name;
	private String icon;
	private String list_url;
	
	public int getChannel_id() {
		return channel_id;
	}
	public String getIcon() {
		return icon;
	}
	public String getList_url() {
		return list_url;
	}
	public String getName() {
		return name;
	}
	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setList_url(String list_url) {
		this.list_url = list_url;
	}
	public void setName(String name) {
		this.name = name;
	}
}
