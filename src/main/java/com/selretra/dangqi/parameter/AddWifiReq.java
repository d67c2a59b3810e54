/*
 * Plain bean carrying one Wi-Fi with its location and sharing details. Setters store values as
 * given, with no checks and no defaults beyond Java's own.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /wifi/addWifi.do (share a password) and /wifi/labelWifi.do (label the venue).
 */
public class AddWifiReq {

	private String account;
	private String ssid;
	private String password;
	private String mac;
	/**
	 * Text rather than a number or enum, so any value is accepted here.
	 */
	private String shareType;
	/**
	 * cityCode and city travel side by side, and nothing here keeps them consistent with each
	 * other.
	 */
	private String cityCode;
	private String city;
	private String shareShop;
	private String address;
	/**
	 * Latitude as a float, which keeps about seven significant digits. A value such as 31.23456
	 * keeps five decimals, roughly one metre; an unset value reads 0.
	 */
	private float lat;
	/**
	 * Longitude in the same float form. Values of 100 degrees or more use three integer digits and
	 * keep only four decimals, roughly eleven metres.
	 */
	private float lont;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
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

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getShareShop() {
		return shareShop;
	}

	public void setShareShop(String shareShop) {
		this.shareShop = shareShop;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public float getLont() {
		return lont;
	}

	public void setLont(float lont) {
		this.lont = lont;
	}
}
