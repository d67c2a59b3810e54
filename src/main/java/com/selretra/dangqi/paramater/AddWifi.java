/*
 * Plain bean for one wifi entry: mac, ssid and shop name, each a string that stays null until set.
 */
package com.selretra.dangqi.paramater;

/**
 * One wifi the server reports as added or occupied.
 */
public class AddWifi {
	private String mac;
	private String ssid;
	private String shopName;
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
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
