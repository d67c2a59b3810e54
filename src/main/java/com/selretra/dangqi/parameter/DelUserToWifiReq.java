/*
 * Plain request holder pairing a user account with a WiFi identifier string; both default to null,
 * and the setters store values unchecked.
 */
package com.selretra.dangqi.parameter;

/**
 * delusertowifi.do请求参数实体
 * 
 */
public class DelUserToWifiReq{

	/**
	 * 用户的帐号
	 */
	private String userAccount;
	/**
	 * wifi的mac地址
	 */
	private String wifiNo;
	

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
	
	public String getWifiNo() {
		return wifiNo;
	}

	public void setWifiNo(String wifiNo) {
		this.wifiNo = wifiNo;
	}

}
