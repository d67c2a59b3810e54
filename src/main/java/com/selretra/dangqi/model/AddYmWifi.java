package com.selretra.dangqi.model;

import org.litepal.crud.DataSupport;

/**
 * A wifi the user occupied that is not yet confirmed by the server, kept locally (LitePal, one row per mac)
 * so it can be sent again.
 */
public class AddYmWifi extends DataSupport {
	private String mac;
	private String ssid;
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
	public String getSsid() {
		return ssid;
	}
	public String getPassword() {
		return password;
	}
	public String getPasswordType() {
		return passwordType;
	}
	public String getShopName() {
		return shopName;
	}
	public String getShopNo() {
		return shopNo;
	}
	public String getUid() {
		return uid;
	}
	public String getAddress() {
		return address;
	}
	public String getCityCode() {
		return cityCode;
	}
}
