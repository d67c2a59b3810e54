/*
 * Request holder of two text fields, set and read through plain accessors with no validation, so
 * either may stay null.
 */
package com.selretra.dangqi.paramater.suprise;

/**
 * Asks the shop to hand over surprise no at table deskNo.
 */
public class ExchangeSurprisedReq {
	private String no;
	private String deskNo;
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getDeskNo() {
		return deskNo;
	}
	public void setDeskNo(String deskNo) {
		this.deskNo = deskNo;
	}
}
