/*
 * A pending local copy of an occupied wifi, with its password and the shop it belongs to, stored
 * through LitePal until the server confirms it.
 */
package com.selretra.dangqi.model;

import org.litepal.crud.DataSupport;

/**
 * A wifi the user occupied that is not yet confirmed by the server, kept locally (LitePal, one row per mac)
 * so it can be sent again.
 */
public class AddYmWifi extends DataSupport {
	private String mac;
	private String ssid;
	/**
	 * Stored exactly as set; nothing here checks or changes it.
	 */
	private String password;
	private String passwordType;
	private String shopName;
	private String shopNo;
	private String uid;	// Baidu uid of the shop
	private String address;
	private String cityCode;
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPasswordType() {
		return passwordType;
	}
	public void setPasswordType(String passwordType) {
		this.passwordType = passwordType;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopNo() {
		return shopNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
