/*
 * Request holder with a user account and two WiFi MAC strings, the current one and the target one.
 * All three are null until set, and each getter and setter touches only its own field.
 */
package com.selretra.dangqi.parameter;

/**
 * updateusertowifi.do请求参数实体
 * 
 */
public class UpdateUserToWifiReq{

	/**
	 * 用户的帐号
	 */
	private String userAccount;
	
	/**
	 * 当前用户已经登录的wifi的mac
	 */
	private String currentWifiNo;
	
	/**
	 * 用户想要连接的wifi的mac
	 */
	private String wifiNo;

	public String getWifiNo() {
		return wifiNo;
	}

	public void setWifiNo(String wifiNo) {
		this.wifiNo = wifiNo;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getCurrentWifiNo() {
		return currentWifiNo;
	}

	public void setCurrentWifiNo(String currentWifiNo) {
		this.currentWifiNo = currentWifiNo;
	}

}
