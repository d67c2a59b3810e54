/*
 * Plain request bean with three strings and pass-through accessors; nothing is checked, so userNo,
 * sex or mac may be null.
 */
package com.selretra.dangqi.paramater;

/**
 * Reports that a user came online on the wifi of mac.
 */
public class AddShopUserReq {
	private String userNo;
	private String sex;
	private String mac;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
}
