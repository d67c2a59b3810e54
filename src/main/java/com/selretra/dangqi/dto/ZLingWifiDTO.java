/*
 * Holds an occupied wifi's mac, SSID, password and password type, the shop's name and number, a
 * uid, address, city code and a flag. passwordType, shopNo, address and cityCode have setters but
 * no getters, so they are written here and can be read only reflectively, as a JSON serializer
 * does.
 */
package com.selretra.dangqi.dto;

/**
 * A wifi the user occupied; flag "0" not yet confirmed by the server.
 */
public class ZLingWifiDTO {
	private String mac;
	private String ssid;
	private String password;
	/**
	 * passwordType is a String here, unlike the Integer in WifiDTO, so copying between the two
	 * needs a conversion, e.g. Integer 2 to "2".
	 */
	private String passwordType;
	private String shopName;
	private String shopNo;
	private String uid;
	private String address;
	private String cityCode;
	private String flag;
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPasswordType(String passwordType) {
		this.passwordType = passwordType;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
}
