/*
 * Groups a named list of FocusMediaInfo entries with a total_number kept as a string; Recommend
 * holds one of these in its focus field.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class FocusInfo implements Serializable {

	private static final long serialVersionUID = -2123730447953923683L;
	/**
	 * Kept as a String and not derived from list.size(), so the two can disagree.
	 */
	private String total_number;
	private String name;
	private ArrayList<FocusMediaInfo> list;
	public ArrayList<FocusMediaInfo> getList() {
		return list;
	}
	public String getName() {
		return name;
	}
	public String getTotal_number() {
		return total_number;
	}
	public void setList(ArrayList<FocusMediaInfo> list) {
		this.list = list;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setTotal_number(String total_number) {
		this.total_number = total_number;
	}
	
	
	
}
