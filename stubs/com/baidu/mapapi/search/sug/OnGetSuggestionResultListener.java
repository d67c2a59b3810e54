package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu Search 3.x suggestion listener, which no registry serves.
 */
public interface OnGetSuggestionResultListener {

	void onGetSuggestionResult(SuggestionResult result);
}
