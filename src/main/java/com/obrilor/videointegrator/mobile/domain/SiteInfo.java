/*
 * Serializable bean describing one playback site of a video: its id, display name, code and icon,
 * each held as a string with plain accessors and no checks.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;

/**
 * 视频详情页中的一个播放站点
 */
public class SiteInfo implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable while the field list is unchanged.
	 */
	private static final long serialVersionUID = 2915083760472390657L;
	private String site_id;
	private String name;
	private String code;
	private String icon;

	public String getCode() {
		return code;
	}
	public String getIcon() {
		return icon;
	}
	public String getName() {
		return name;
	}
	public String getSite_id() {
		return site_id;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}
}
