/*
 * Paged request adding a user number and two shop identifiers to the inherited page settings.
 */
package com.selretra.dangqi.paramater.zancheng;

import com.selretra.dangqi.paramater.PageBaseReq;

/**
 * One page of the praises of a shop by the user's friends.
 */
public class PageShopFriendSubjectReq extends PageBaseReq {
	private String userNo;
	private String shopNo;
	/**
	 * A second shop identifier, held apart from shopNo; nothing here requires both to be set or to
	 * agree.
	 */
	private String wifiShopNo;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getShopNo() {
		return shopNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
	public String getWifiShopNo() {
		return wifiShopNo;
	}
	public void setWifiShopNo(String wifiShopNo) {
		this.wifiShopNo = wifiShopNo;
	}
}
