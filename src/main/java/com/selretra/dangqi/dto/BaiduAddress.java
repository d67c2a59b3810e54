/*
 * Holds a shop address with an id, name, address text, phone and coordinates; phone can be set but
 * has no getter.
 */
package com.selretra.dangqi.dto;

/**
 * A shop address picked from the Baidu POI search or typed by hand.
 */
public class BaiduAddress {
	private String uid;
	private String name;
	private String address;
	private String phone;
	/**
	 * Coordinates are primitive doubles, so an address that was never given them reads 0.0, 0.0
	 * rather than null.
	 */
	private double latitude;
	private double longitude;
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
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
