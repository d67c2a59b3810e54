/*
 * Mutable request of two user numbers and a mac, with one getter and setter each. Nothing checks
 * that sender and receiver differ or that the mac is set.
 */
package com.selretra.dangqi.paramater;

/**
 * A "bidong" sent from one user to another who is on the same shop wifi (mac).
 */
public class AddLoveBiDongReq {
	private String fromUserNo;
	private String toUserNo;
	private String mac;
	public String getFromUserNo() {
		return fromUserNo;
	}
	public void setFromUserNo(String fromUserNo) {
		this.fromUserNo = fromUserNo;
	}
	public String getToUserNo() {
		return toUserNo;
	}
	public void setToUserNo(String toUserNo) {
		this.toUserNo = toUserNo;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
}
