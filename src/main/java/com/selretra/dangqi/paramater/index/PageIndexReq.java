/*
 * Paging request in the index package, extending PageBaseReq with the user number, the location
 * and the scanned macs.
 */
package com.selretra.dangqi.paramater.index;

import com.selretra.dangqi.paramater.PageBaseReq;

import java.util.List;

/**
 * One page of the shop index near the location, with the scanned wifi macs.
 */
public class PageIndexReq extends PageBaseReq {
	private String userNo;
	/**
	 * Plain mac strings, null until set. The PageIndexReq with the same name in the paramater
	 * package holds PageIndexWifi entries instead, so check the import.
	 */
	private List<String> macs;
	private Double latitude;
	private Double longitude;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public List<String> getMacs() {
		return macs;
	}
	public void setMacs(List<String> macs) {
		this.macs = macs;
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
