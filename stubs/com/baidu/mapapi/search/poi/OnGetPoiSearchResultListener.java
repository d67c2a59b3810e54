package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu Search 3.x POI listener, which no registry serves.
 */
public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
