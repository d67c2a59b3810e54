package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Search 3.x POI record, which no registry serves.
 */
public class PoiInfo {

	/** Kind of a POI. */
	public enum POITYPE {
		/**
		 * Only POINT; the SDK also has bus and subway kinds.
		 */
		POINT
	}

	public String uid;
	public String name;
	public String address;
	public String phoneNum;
	public String postCode;
	public LatLng location;
	public POITYPE type;
}
