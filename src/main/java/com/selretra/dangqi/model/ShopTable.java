/*
 * Mutable holder linking a wifi mac to a shop owner's number, the shop's name and a free-text
 * remark. Every field has a getter and setter, and none is checked.
 */
package com.selretra.dangqi.model;

/**
 * The shop bound to a wifi (mac), as stored in sys_shop.
 */
public class ShopTable {
	private String mac;
	private String shopUserNo;
	private String shopName;
	private String shopRemark;
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getShopUserNo() {
		return shopUserNo;
	}
	public void setShopUserNo(String shopUserNo) {
		this.shopUserNo = shopUserNo;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopRemark() {
		return shopRemark;
	}
	public void setShopRemark(String shopRemark) {
		this.shopRemark = shopRemark;
	}
}
