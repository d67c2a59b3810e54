/*
 * Album name fixed at construction, plus a picture list that callers fill by adding to what
 * getBitList returns.
 */
package com.selretra.dangqi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A phone album: name and its pictures.
 */
public class PhotoAibum implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * Starts empty, so it is never null.
	 */
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public PhotoAibum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	public List<PhotoItem> getBitList() {
		return bitList;
	}
}
