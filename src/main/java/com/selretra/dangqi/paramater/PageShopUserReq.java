/*
 * Paging request extending PageBaseReq with a shop number, a wifi mac and a sex filter, all
 * strings passed through unchanged.
 */
package com.selretra.dangqi.paramater;

/**
 * One page of the users seen on a shop wifi, filtered by sex.
 */
public class PageShopUserReq extends PageBaseReq {
	private String shopNo;
	private String mac;
	private String sex;
	public String getShopNo() {
		return shopNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
}
