/*
 * Request bean joining a scanned wifi, given by ssid and mac, and the user who claims it with a
 * shop chosen on a map. The accessors copy values in and out with no checks, so the caller must
 * fill every field it needs.
 */
package com.selretra.dangqi.paramater;

/**
 * Occupies a wifi for the shop picked on the map (uid, name, address, location).
 */
public class WifiOccuppyReq {
	private String userNo;
	private String ssid;
	private String mac;
	private String uid;
	private String shopName;
	private String address;
	/**
	 * Boxed doubles, so a shop without a location leaves them null instead of sending 0.0, which
	 * would be a real point on the map.
	 */
	private Double latitude;
	private Double longitude;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
}
