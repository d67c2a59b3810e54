package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu Search 3.x city suggestion, which no registry serves.
 */
public class CityInfo {

	/**
	 * Only the city name; the SDK's CityInfo also has num.
	 */
	public String city;
}
