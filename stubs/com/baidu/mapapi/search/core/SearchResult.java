package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu Search 3.x result base, which no registry serves.
 */
public class SearchResult {

	/** Outcome of a search. */
	public enum ERRORNO {
		/**
		 * Only three outcomes; the SDK's ERRORNO has many more, such as network errors.
		 */
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
	}

	public ERRORNO error;
}
