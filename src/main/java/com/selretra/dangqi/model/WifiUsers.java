/*
 * Mutable sighting record: account, wifi number, ssid, sharing shop and a date string, each with
 * one getter and setter and none checked. The date is text in a fixed pattern. String order
 * matches time order only while every row keeps that exact pattern, for example "2" sorts after
 * "10" if a month loses its leading zero.
 */
package com.selretra.dangqi.model;

/**
 * A user seen on a wifi: who (userAccount), which wifi and when.
 */
public class WifiUsers {
	private String userAccount;
	private String wifiNo;
	private String ssid;
	private String shareShop;
	private String date;	// yyyy-MM-dd HH:mm:ss
	public String getUserAccount() {
		return userAccount;
	}
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
	public String getWifiNo() {
		return wifiNo;
	}
	public void setWifiNo(String wifiNo) {
		this.wifiNo = wifiNo;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getShareShop() {
		return shareShop;
	}
	public void setShareShop(String shareShop) {
		this.shareShop = shareShop;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
