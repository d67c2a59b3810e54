package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu Map 2.x POI record, which no registry serves.
 */
public class MKPoiInfo {

	public String name;
	public String address;
	public GeoPoint pt;
}
