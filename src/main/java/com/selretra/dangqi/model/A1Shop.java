/*
 * A local record of one shop from a map search, persisted through LitePal's DataSupport, so its
 * save and query calls reach the local database.
 */
package com.selretra.dangqi.model;

import org.litepal.crud.DataSupport;

/**
 * A shop found by the Baidu POI search, kept locally (LitePal, one row per uid) and sent to the server.
 */
public class A1Shop extends DataSupport {
	private String uid;
	private String name;
	private String address;
	private String telePhone;
	private String type;
	private String tag;
	private String detailUrl;
	/**
	 * Latitude and longitude stay 0.0 until set, so an unset position reads as 0,0 rather than
	 * null.
	 */
	private double lat;
	private double lng;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
}
