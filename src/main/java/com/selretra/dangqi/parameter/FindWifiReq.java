/*
 * One-field bean; the MAC is stored as given, with no format check.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /wifi/getWifi.do: one shared Wi-Fi by MAC.
 */
public class FindWifiReq {

	private String mac;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
