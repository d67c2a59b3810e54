/*
 * Request bean holding only the shop number, a string that may be null.
 */
package com.selretra.dangqi.paramater.shop;

/**
 * Asks for the goods of a shop grouped by category.
 */
public class FindGoodsCatetoryListReq {
	private String shopNo;
	public String getShopNo() {
		return shopNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
}
