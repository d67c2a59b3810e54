package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Search 3.x POI result, which no registry serves: the places of one page,
 * or the cities suggested for a keyword the city asked for lacks (PoiSearch adds them).
 */
public class PoiResult extends SearchResult {

	/**
	 * This result has no page or total counts, unlike the SDK's PoiResult, which also reports its
	 * total pages and POIs.
	 */
	private final List<PoiInfo> pois = new ArrayList<PoiInfo>();
	private final List<CityInfo> suggestCities = new ArrayList<CityInfo>();

	PoiResult(ERRORNO error) {
		this.error = error;
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	public List<CityInfo> getSuggestCityList() {
		return suggestCities;
	}
}
