/*
 * Request bean pairing a user number with a shop number; both strings pass through unchanged and
 * may be null.
 */
package com.selretra.dangqi.paramater.order;

/**
 * Asks for the user's orders at one shop.
 */
public class GetMyOrderInShopReq {
	private String userNo;
	private String shopNo;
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
}
