package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation, which no registry serves: one location result.
 * The stand-in's LocationClient only ever reports {@link #testPosition()}, a fixed test position in
 * Chengdu (bd09ll coordinates) with its address fields.
 */
public class BDLocation {

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String cityCode;
	private final String city;
	private final String district;
	private final String street;
	private final String locationDescribe;

	BDLocation(int locType, double latitude, double longitude, String cityCode, String city,
			String district, String street, String locationDescribe) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.cityCode = cityCode;
		this.city = city;
		this.district = district;
		this.street = street;
		this.locationDescribe = locationDescribe;
	}

	/** The fixed test position, reported with loc type 161 (network location succeeded). */
	static BDLocation testPosition() {
		return new BDLocation(161, 30.5728, 104.0668, "75", "成都市", "武侯区", "天府大道北段",
				"在天府大道北段附近");
	}

	/** 61, 66 and 161 mean success. */
	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}
}
