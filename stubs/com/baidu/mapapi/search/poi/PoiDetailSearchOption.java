package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu Search 3.x POI detail request, which no registry serves.
 */
public class PoiDetailSearchOption {

	String poiUid;

	public PoiDetailSearchOption poiUid(String poiUid) {
		this.poiUid = poiUid;
		return this;
	}
}
