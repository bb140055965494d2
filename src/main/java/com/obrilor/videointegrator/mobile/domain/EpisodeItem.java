/*
 * Holds one entry of an Episode list: an int num, a name and a play_id string.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;

public class EpisodeItem implements Serializable {
	
	private static final long serialVersionUID = -7344301928311167368L;
	/**
	 * Defaults to 0 when never set, so a stored 0 cannot be told apart from a missing number.
	 */
	private int num;
	private String name;
	private String play_id;
	
	public String getName() {
		return name;
	}
	public int getNum() {
		return num;
	}
	public String getPlay_id() {
		return play_id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public void setPlay_id(String play_id) {
		this.play_id = play_id;
	}
	
}
