/*
 * Plain bean with no checks: each setter stores its value unchanged and each getter returns it.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /wifi/addUserToWifi.do and /wifi/addUserToWifiTwo.do: the user joins the group of one
 * Wi-Fi; flag carries the SSID, isOnline 1 when connected.
 */
public class AddUserToWifiReq {

	/**
	 * Despite its name, this field holds text rather than an on/off switch.
	 */
	private String flag;
	private String wifiNo;
	private String userAccount;
	/**
	 * A primitive int, so an unset value reads 0, which differs from the connected value 1.
	 */
	private int isOnline;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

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

	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}
}
