/*
 * Extends the common code and error reply with four text fields. All of them are strings, even
 * where they hold a flag or a count, so a caller must compare isExist as text and parse wifiCount
 * itself.
 */
package com.selretra.dangqi.parameter;

/**
 * Reply of /wifi/addUserToWifiTwo.do: whether the server knows the Wi-Fi (isExist "1"), its shop
 * name and password, and the city share count.
 */
public class AddUserToWifiRes extends BaseRes {

	private String isExist;
	private String shopName;
	private String password;
	private String wifiCount;

	public String getIsExist() {
		return isExist;
	}

	public void setIsExist(String isExist) {
		this.isExist = isExist;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getWifiCount() {
		return wifiCount;
	}

	public void setWifiCount(String wifiCount) {
		this.wifiCount = wifiCount;
	}
}
