/*
 * Getter-only record of a nearby wifi: mac, SSID, password and the owning shop's name and number.
 * hadSurprised is a primitive boolean, so it reads false when never filled.
 */
package com.selretra.dangqi.dto;

/**
 * A shop wifi near the user as the server knows it.
 */
public class NearWifiDTO {
	private String mac;
	private String ssid;
	private String password;
	private String shopName;
	private String shopNo;
	private boolean hadSurprised;
	public String getMac() {
		return mac;
	}
	public String getSsid() {
		return ssid;
	}
	public String getPassword() {
		return password;
	}
	public String getShopName() {
		return shopName;
	}
	public String getShopNo() {
		return shopNo;
	}
	public boolean isHadSurprised() {
		return hadSurprised;
	}
}
