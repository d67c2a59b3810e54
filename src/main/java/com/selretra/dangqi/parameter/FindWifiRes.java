/*
 * Extends BaseRes with the details of one WiFi record: creator account, SSID, password, MAC, share
 * type, city, shop share note and password type. Each field is a plain pass-through with a getter
 * and a setter and no checks. The password is held as ordinary text and its getter returns it
 * unchanged.
 */
package com.selretra.dangqi.parameter;

/**
 * findwifi.do返回的参数实体
 * 
 */
public class FindWifiRes extends BaseRes{

	/**
	 * wifi创建的用户账号
	 */
	private String account;

	/**
	 * wifi的名字
	 */
	private String ssid;
	/**
	 * wifi的密码
	 */
	private String password;
	
	/**
	 * wifi的mac地址
	 */
	private String mac;
	
	/**
	 * 分享权限
	 */
	private String shareType;

	/**
	 * 城市
	 */
	private String city;

	/**
	 * 商家分享wifi的分享备注
	 */
	private String shareShop;

	/**
	 * wifi密码类型
	 */
	private Integer passwordType;
	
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
	/**
	 * Unlike the String fields, the password type is an Integer, so unboxing an unset value to int
	 * throws NullPointerException.
	 */
	public Integer getPasswordType() {
		return passwordType;
	}
	public void setPasswordType(Integer passwordType) {
		this.passwordType = passwordType;
	}

}
