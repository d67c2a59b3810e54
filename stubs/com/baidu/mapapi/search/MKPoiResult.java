package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu Map 2.x POI result page, which no registry serves: the places of one page
 * (MKSearch adds them).
 */
public class MKPoiResult {

	private final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public int getCurrentNumPois() {
		return pois.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}
}
