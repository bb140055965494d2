/*
 * Holds one entry of a FocusInfo list: the focus, media_id and name strings, each null until its
 * setter runs and returned unchanged by its getter.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;

public class FocusMediaInfo implements Serializable{

	private static final long serialVersionUID = -3991211415486868576L;
	private String focus;
	private String media_id;
	private String name;
	public String getFocus() {
		return focus;
	}
	public String getMedia_id() {
		return media_id;
	}
	public String getName() {
		return name;
	}
	public void setFocus(String focus) {
		this.focus = focus;
	}
	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
	
}
