/*
 * Plain holder for one POI of a map search, with a getter and setter per field; PoiAdapter reads
 * its name, address and phone.
 */
package com.selretra.dangqi.activity.poi;

import com.baidu.mapapi.model.LatLng;

/**
 * One POI of a map search result (uid, name, address, phone, type name, location, post code).
 */
public class PoiDto {
	private String uid;
	private String name;
	private String address;
	/**
	 * May be empty; PoiAdapter then shows the address alone.
	 */
	private String telePhone;
	private String type;
	/**
	 * Coordinates as the Baidu map SDK's LatLng type.
	 */
	private LatLng location;
	private String postCode;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTelePhone() {
		return telePhone;
	}
	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public LatLng getLocation() {
		return location;
	}
	public void setLocation(LatLng location) {
		this.location = location;
	}
	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
}
