/*
 * Password and shopName travel together, so a request changing only one of them still carries the
 * other, possibly null. The bean itself checks nothing.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /wifi/updateWifi.do: a new password or venue name for one Wi-Fi.
 */
public class UpdateWifiReq {

	private String account;
	private String mac;
	private String password;
	private String shopName;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
