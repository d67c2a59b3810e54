/*
 * Plain request holder pairing a shop user number with a list of ShopBdingWifi entries; both
 * fields are null until set.
 */
package com.selretra.dangqi.parameter;

import com.selretra.dangqi.model.ShopBdingWifi;

import java.util.List;

/**
 * editshopbdingwifi.do请求参数实体
 * 
 */
public class EditShopBdingWifiReq{
	
	/**
	 * 当前商家编号
	 */
	private String shopUserNo;
	
	/**
	 * 商家绑定的wifi的集合
	 */
	private List<ShopBdingWifi> shopBdingList;

	public String getShopUserNo() {
		return shopUserNo;
	}

	public void setShopUserNo(String shopUserNo) {
		this.shopUserNo = shopUserNo;
	}

	public List<ShopBdingWifi> getShopBdingList() {
		return shopBdingList;
	}

	/**
	 * Keeps the caller's list reference without copying, so later edits to that list show through
	 * the getter.
	 */
	public void setShopBdingList(List<ShopBdingWifi> shopBdingList) {
		this.shopBdingList = shopBdingList;
	}

}
