/*
 * Paging request extending PageBaseReq that carries either a location with scanned wifis or a shop
 * number. The accessors do no checking, so which fields are set decides what is asked.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.dto.PageIndexWifi;

import java.util.ArrayList;
import java.util.List;

/**
 * Index list request of the intermediate app: location plus the scanned wifis (mac and level), or the shopNo
 * whose goods are wanted. The wifi list starts empty so callers add to it.
 */
public class PageIndexReq extends PageBaseReq {
	private String shopNo;
	/**
	 * Boxed, so latitude and longitude stay null when no location is known.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * Holds PageIndexWifi entries, unlike index.PageIndexReq, whose macs are plain strings.
	 * getMacs returns this list itself, so callers add to it directly.
	 */
	private List<PageIndexWifi> macs = new ArrayList<PageIndexWifi>();
	public String getShopNo() {
		return shopNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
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
	public List<PageIndexWifi> getMacs() {
		return macs;
	}
	public void setMacs(List<PageIndexWifi> macs) {
		this.macs = macs;
	}
}
