/*
 * Shop lookup bean: callers set shopNo or mac to pick the shop, and userNo with a location for the
 * distance. Nothing here checks that either key is set.
 */
package com.selretra.dangqi.paramater.shop;

/**
 * Asks for one shop by number or by a wifi mac, with the distance from the location.
 */
public class FindShopByNoReq {
	private String shopNo;
	private String mac;
	private String userNo;
	/**
	 * Boxed, so they stay null when no location is known.
	 */
	private Double latitude;
	private Double longitude;
	public String getShopNo() {
		return shopNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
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
