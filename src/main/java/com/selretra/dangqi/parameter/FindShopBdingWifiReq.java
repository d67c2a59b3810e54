/*
 * Request holder with just a shop user number string, which is null until set.
 */
package com.selretra.dangqi.parameter;

/**
 * findshopbdingwifi.do请求参数实体
 * 
 */
public class FindShopBdingWifiReq{

	/**
	 * 当前商家编号
	 */
	private String shopUserNo;

	public String getShopUserNo() {
		return shopUserNo;
	}

	public void setShopUserNo(String shopUserNo) {
		this.shopUserNo = shopUserNo;
	}

}
