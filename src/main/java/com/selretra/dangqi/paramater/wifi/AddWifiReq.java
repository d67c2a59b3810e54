/*
 * Request holder of fourteen fields describing one wifi and its shop, all set through plain
 * accessors with no validation. Strings hold identifiers, addresses and the password; latitude and
 * longitude are boxed Doubles, so they stay null when a caller fills only the batch-upload subset.
 * No field depends on another inside this class, so which group gets filled is up to the caller.
 */
package com.selretra.dangqi.paramater.wifi;

/**
 * A wifi with its password, occupied for a shop (uid, name, address, location), or kept for a later
 * batch upload (ssid, shopNo).
 */
public class AddWifiReq {
	private String userNo;
	private String mac;
	private String ssid;
	private String password;
	/**
	 * Text code for the password kind; no values are defined here.
	 */
	private String passwordType;
	private String shopNo;
	private String shopName;
	private String uid;
	private String address;
	/**
	 * City code is text, so a code with leading zeros keeps them.
	 */
	private String cityCode;
	private String area;
	private String street;
	/**
	 * Boxed, so leaving it unset gives null rather than 0.0, which would be a real position.
	 */
	private Double latitude;
	private Double longitude;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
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
	public String getPasswordType() {
		return passwordType;
	}
	public void setPasswordType(String passwordType) {
		this.passwordType = passwordType;
	}
	public String getShopNo() {
		return shopNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
}
