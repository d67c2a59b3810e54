package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu Search 3.x POI detail, which no registry serves. The stand-in's table of
 * places has no details: its details are RESULT_NOT_FOUND, carrying only the uid asked for.
 */
public class PoiDetailResult extends SearchResult {

	private final String uid;
	/**
	 * These fields are never set, so every getter but getUid returns null; the SDK's detail result
	 * carries the place's details.
	 */
	private String detailUrl;
	private String tag;
	private String type;
	private String name;
	private String address;

	PoiDetailResult(ERRORNO error, String uid) {
		this.error = error;
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public String getTag() {
		return tag;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
