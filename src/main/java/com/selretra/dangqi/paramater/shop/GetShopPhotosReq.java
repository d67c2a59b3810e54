/*
 * Paging request extending PageBaseReq with the number of the shop whose photos are wanted.
 */
package com.selretra.dangqi.paramater.shop;

import com.selretra.dangqi.paramater.PageBaseReq;

/**
 * One page of a shop's photos.
 */
public class GetShopPhotosReq extends PageBaseReq {
	private String shopNo;
	public String getShopNo() {
		return shopNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
}
