/*
 * Holds one name, value and filtraterType string triple, the leaf level under
 * MediaRetrievalContent.
 */
package com.obrilor.videointegrator.mobile.domain;

import java.io.Serializable;

public class MediaRetrievalItem implements Serializable{

    private static final long serialVersionUID = 9147363194651293782L;

    private String name;
    private String value;
    /**
     * Stored and returned as given; nothing here compares it with the parent group's type field,
     * so the two can differ.
     */
    private String filtraterType;

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getValue() {
	return value;
    }

    public void setValue(String value) {
	this.value = value;
    }

    public String getFiltraterType() {
	return filtraterType;
    }

    public void setFiltraterType(String filtraterType) {
	this.filtraterType = filtraterType;
    }


}
