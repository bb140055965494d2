/*
 * Holds a total_number string and a list of RelationVideoItem entries; the list is stored and
 * returned as the same reference the setter received.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class RelationVideo extends BaseJsonBean implements Serializable{

	private static final long serialVersionUID = 8476720772992431276L;
	
	/**
	 * Kept as a String, so counts must be parsed before use.
	 */
	private String total_number;
	private ArrayList<RelationVideoItem> list;
	
	public ArrayList<RelationVideoItem> getList() {
		return list;
	}
	public String getTotal_number() {
		return total_number;
	}
	public void setList(ArrayList<RelationVideoItem> list) {
		this.list = list;
	}
	public void setTotal_number(String total_number) {
		this.total_number = total_number;
	}
	
	
}
