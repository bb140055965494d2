/*
 * Combines a profile_base_url string, one FocusInfo block and a list of RecommendInfo groups, each
 * group carrying its own MediaInfo list.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class Recommend extends BaseJsonBean implements Serializable{

	private static final long serialVersionUID = -7328723824331377526L;
	private String profile_base_url;
	/**
	 * Null until setFocus runs; it is a single object, while recommend is a list.
	 */
	private FocusInfo focus;
	private ArrayList<RecommendInfo> recommend;
	public FocusInfo getFocus() {
		return focus;
	}
	public String getProfile_base_url() {
		return profile_base_url;
	}

	public ArrayList<RecommendInfo> getRecommend() {
		return recommend;
	}

	public void setFocus(FocusInfo focus) {
		this.focus = focus;
	}
	public void setProfile_base_url(String profile_base_url) {
		this.profile_base_url = profile_base_url;
	}
	public void setRecommend(ArrayList<RecommendInfo> recommend) {
		this.recommend = recommend;
	}
	
}
