/*
 * Plain request holder pairing a shop user number with a MAC string; both stay null until set, and
 * neither is checked here.
 */
package com.selretra.dangqi.parameter;

/**
 * delshopbdingwifi.do请求参数实体
 * 
 */
public class DelShopBdingWifiReq{

	/**
	 * 当前商家编号
	 */
	private String shopUserNo;
	
	/**
	 * 被删除的绑定wifi的Mac
	 */
	private String mac;
	

	public String getShopUserNo() {
		return shopUserNo;
	}

	public void setShopUserNo(String shopUserNo) {
		this.shopUserNo = shopUserNo;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

}
