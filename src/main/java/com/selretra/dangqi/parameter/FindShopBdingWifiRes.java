/*
 * Extends BaseRes with a list of ShopBdingWifi entries; the getter returns the very list the
 * setter stored.
 */
package com.selretra.dangqi.parameter;

import com.selretra.dangqi.model.ShopBdingWifi;

import java.util.List;

/**
 * findshopbdingwifi.do返回的参数实体
 * 
 */
public class FindShopBdingWifiRes extends BaseRes{

	//商家绑定的wifi的集合
	private List<ShopBdingWifi> bwifis;

	public List<ShopBdingWifi> getBwifis() {
		return bwifis;
	}

	public void setBwifis(List<ShopBdingWifi> bwifis) {
		this.bwifis = bwifis;
	}

}
