/*
 * Holds one wifi entry that combines scan data, credentials, location text, sharing and shop
 * details and several string state fields, all reached through plain accessors. Everything except
 * the ScanResult is plain data, so a copy made by Java serialization keeps level but comes back
 * with result set to null.
 */
package com.selretra.dangqi.dto;

import android.net.wifi.ScanResult;

import java.io.Serializable;

/**
 * A wifi in range or stored: scan data (result, level), password and the shop it belongs to. The scan
 * result is not serialized.
 */
public class WifiDTO implements Serializable {
	/**
	 * Fixed serial version; changing it makes previously written data fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String account;
	private String ssid;
	private String mac;
	private String password;
	private Integer passwordType;	// 0 open, 1 WEP, 2 WPA
	/**
	 * isPassword is a String kept beside passwordType; the class does not derive one from the
	 * other, so each has to be set on its own.
	 */
	private String isPassword;
	/**
	 * level is a primitive int, so it survives serialization even when result does not, and it
	 * reads 0 when never set.
	 */
	private int level;
	private String city;
	private String cityCode;
	private String area;
	private String address;
	private String shareType;
	private String shareShop;
	private String shopName;
	private String shopType;
	private String uid;
	/**
	 * flag, stated, ignore and btnState are free strings that are not checked here; compare them
	 * with equals, since they are objects.
	 */
	private String flag;
	private String stated;
	private String ignore;
	private String btnState;
	/**
	 * isExist is an int flag, 0 by default.
	 */
	private int isExist;
	/**
	 * Because it is transient, this field is null after deserialization, so code reading a
	 * restored object must check it before use.
	 */
	private transient ScanResult result;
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
	public Integer getPasswordType() {
		return passwordType;
	}
	public void setPasswordType(Integer passwordType) {
		this.passwordType = passwordType;
	}
	public String getIsPassword() {
		return isPassword;
	}
	public void setIsPassword(String isPassword) {
		this.isPassword = isPassword;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getShareType() {
		return shareType;
	}
	public void setShareType(String shareType) {
		this.shareType = shareType;
	}
	public String getShareShop() {
		return shareShop;
	}
	public void setShareShop(String shareShop) {
		this.shareShop = shareShop;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopType() {
		return shopType;
	}
	public void setShopType(String shopType) {
		this.shopType = shopType;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getStated() {
		return stated;
	}
	public void setStated(String stated) {
		this.stated = stated;
	}
	public String getIgnore() {
		return ignore;
	}
	public void setIgnore(String ignore) {
		this.ignore = ignore;
	}
	public String getBtnState() {
		return btnState;
	}
	public void setBtnState(String btnState) {
		this.btnState = btnState;
	}
	public int getIsExist() {
		return isExist;
	}
	public void setIsExist(int isExist) {
		this.isExist = isExist;
	}
	public ScanResult getResult() {
		return result;
	}
	public void setResult(ScanResult result) {
		this.result = result;
	}
}
