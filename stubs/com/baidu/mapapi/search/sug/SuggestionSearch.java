package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu Search 3.x suggestion search, which no registry serves. The app only
 * creates it, registers its listener and destroys it; it never asks for suggestions.
 */
public class SuggestionSearch {

	/**
	 * Stored but never called: this stub has no requestSuggestion, unlike the SDK's
	 * SuggestionSearch.
	 */
	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
