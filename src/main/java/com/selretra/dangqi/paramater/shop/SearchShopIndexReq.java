/*
 * Paging search request extending PageBaseReq with the user number, the search text str and a
 * location.
 */
package com.selretra.dangqi.paramater.shop;

import com.selretra.dangqi.paramater.PageBaseReq;

/**
 * One page of the shops matching str, sorted by distance from the location.
 */
public class SearchShopIndexReq extends PageBaseReq {
	private String userNo;
	/**
	 * Sent as given and not trimmed here, so " tea" and "tea" are different values.
	 */
	private String str;
	/**
	 * Boxed, so both stay null when no location is known.
	 */
	private Double latitude;
	private Double longitude;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getStr() {
		return str;
	}
	public void setStr(String str) {
		this.str = str;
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
