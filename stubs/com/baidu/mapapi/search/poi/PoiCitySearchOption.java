package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu Search 3.x in-city search request, which no registry serves.
 */
public class PoiCitySearchOption {

	String city;
	String keyword;
	/**
	 * This stub's option has no page capacity, so searchInCity always pages by 10; the SDK's
	 * PoiCitySearchOption also takes a pageCapacity.
	 */
	int pageNum;

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiCitySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}
}
