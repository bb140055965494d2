/*
 * Holds the mid, image and program_type strings shared by flow items, with plain accessors, and is
 * extended by BussinissFlowItem, which inherits its Serializable contract.
 */
package com.obrilor.videointegrator.mobile.domain;

import android.os.AsyncTask;

import com.obrilor.videointegrator.mobile.interfaces.IPageList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 定义推荐流中Item包含的信息
 * 
 */
public class FlowItem implements Serializable,IPageList{
	
	/**
	 * A fixed UID of 1 keeps earlier serialized instances loadable while it stays unchanged;
	 * changing it makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String mid;
	
	private String image;
	
	private String program_type;
	
	private ArrayList<IPageList> mItems=new ArrayList<IPageList>();
	
	private HashMap<String, String> midHash;
	
	public String getImage() {
		return image;
	}

	public String getMid() {
		return mid;
	}

	public String getProgram_type() {
		return program_type;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setProgram_type(String program_type) {
		this.program_type = program_type;
	}

	@Override
	public String toString() {
		return "FlowItem [mid=" + mid + ", image=" + image + "]";
	}
	
	public class UpdateCacheTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}
		
		
	}

}
