/*
 * Holds a list_base_url string and a list of MediaRetrievalContent groups, each of which holds
 * MediaRetrievalItem entries.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;
import java.util.List;

public class MediaRetrieval extends BaseJsonBean implements Serializable{

	private static final long serialVersionUID = 5337881837759063537L;
	
	private String list_base_url;
	private List<MediaRetrievalContent> list;
	
	public String getList_base_url() {
		return list_base_url;
	}
	public void setList_base_url(String listBaseUrl) {
		// The parameter name differs from the field, so plain assignment without this reaches the
		// field.
		list_base_url = listBaseUrl;
	}
	public List<MediaRetrievalContent> getList() {
		return list;
	}
	public void setList(List<MediaRetrievalContent> list) {
		this.list = list;
	}
	
}
