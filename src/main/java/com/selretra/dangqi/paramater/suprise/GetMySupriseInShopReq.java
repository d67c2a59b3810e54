/*
 * Request holder pairing a user number with a shop number; both are plain strings with unchecked
 * setters, and nothing here checks that both are set.
 */
package com.selretra.dangqi.paramater.suprise;

/**
 * Asks for the user's surprises at one shop.
 */
public class GetMySupriseInShopReq {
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
