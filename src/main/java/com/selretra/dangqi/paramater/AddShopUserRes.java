/*
 * Reply bean extending AbstractRes, which supplies code and error, while this class adds the wifi
 * fields. Accessors only copy values in and out.
 */
package com.selretra.dangqi.paramater;

/**
 * The shop wifi the user came online on, with its password, saved locally.
 */
public class AddShopUserRes extends AbstractRes {
	private String mac;
	private String password;
	/**
	 * cityCode and shopName stay null when the reply leaves them out.
	 */
	private String cityCode;
	private String shopName;
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
