package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu Search 3.x sort order, which no registry serves.
 */
public enum PoiSortType {
	/**
	 * Only one order; the SDK also has a comprehensive order.
	 */
	distance_from_near_to_far
}
