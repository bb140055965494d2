/*
 * Holds a total_number string and a list of HotChannelInfo, the same two fields as HotChannelJson,
 * though here the list is typed ArrayList and the class itself implements Serializable.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class Navbar extends BaseJsonBean implements Serializable{

	private static final long serialVersionUID = 2806545096552131302L;
	private String total_number;
	private ArrayList<HotChannelInfo> list;
	public ArrayList<HotChannelInfo> getList() {
		return list;
	}
	public String getTotal_number() {
		return total_number;
	}
	public void setList(ArrayList<HotChannelInfo> list) {
		this.list = list;
	}
	public void setTotal_number(String total_number) {
		this.total_number = total_number;
	}
	
}
