/*
 * Holds a shop wifi's mac, SSID, password and two levels; it implements Serializable so it can
 * travel inside PageIndexShop.
 */
package com.selretra.dangqi.dto;

import java.io.Serializable;

/**
 * A wifi of a shop on the index page; wifiLevel is the signal level measured here (-200 when not in
 * range).
 */
public class PageIndexWifi implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mac;
	private String ssid;
	/**
	 * password has a getter only, so code can read it here but not set it.
	 */
	private String password;
	/**
	 * wifiLevel and level are separate ints, each 0 until set; only wifiLevel can be read back
	 * through a getter.
	 */
	private int wifiLevel;
	private int level;	// level key of the intermediate app's index request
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
	public int getWifiLevel() {
		return wifiLevel;
	}
	public void setWifiLevel(int wifiLevel) {
		this.wifiLevel = wifiLevel;
	}
	public void setLevel(int level) {
		this.level = level;
	}
}
