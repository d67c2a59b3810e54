package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Search 3.x keyword suggestions, which no registry serves.
 */
public class SuggestionResult extends SearchResult {

	/** One suggested keyword. */
	public static class SuggestionInfo {
		public String key;
	}

	private final List<SuggestionInfo> suggestions = new ArrayList<SuggestionInfo>();

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
