/*
 * Request holder with three independent text fields; nothing ties userNo and deviceNo together, so
 * either, both or neither may be set.
 */
package com.selretra.dangqi.paramater.suprise;

/**
 * A shake at the shop wifi mac; deviceNo identifies a user not logged in.
 */
public class ShakeSurprisedReq {
	private String userNo;
	private String mac;
	private String deviceNo;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getDeviceNo() {
		return deviceNo;
	}
	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}
}
