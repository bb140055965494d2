/*
 * Holds one named, typed group of MediaRetrievalItem entries inside a MediaRetrieval; name and
 * type are plain strings.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;
import java.util.List;

public class MediaRetrievalContent implements Serializable{
	
	private static final long serialVersionUID = 8100561423156708867L;
	
	private String name;
	private String type;
	/**
	 * Null until setList is called; getList then returns the very list that was passed in.
	 */
	private List<MediaRetrievalItem> list;
	
	public List<MediaRetrievalItem> getList() {
		return list;
	}
	public void setList(List<MediaRetrievalItem> list) {
		this.list = list;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
