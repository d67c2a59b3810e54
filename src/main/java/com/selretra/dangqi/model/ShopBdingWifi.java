/*
 * Mutable link between a shop-owner number and one wifi, identified by mac with ssid as the
 * readable name. No field is checked.
 */
package com.selretra.dangqi.model;

/**
 * A wifi bound to a shop-owner account.
 */
public class ShopBdingWifi {
	private String shopUserNo;
	private String mac;
	private String ssid;
	public String getShopUserNo() {
		return shopUserNo;
	}
	public void setShopUserNo(String shopUserNo) {
		this.shopUserNo = shopUserNo;
	}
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
}
