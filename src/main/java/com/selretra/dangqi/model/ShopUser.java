/*
 * Mutable account holder. Login name, password, shop name, phone and remark each have a getter and
 * setter. isCheck is read-only here, so it is set outside this class's setters.
 */
package com.selretra.dangqi.model;

/**
 * A shop-owner account of the older app.
 */
public class ShopUser {
	private String loginName;
	private String password;
	private String shopName;
	/**
	 * The phone is kept as text, so leading zeros and a plus sign are preserved.
	 */
	private String shopPhone;
	private String remark;
	private String isCheck;	// review state of the account
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopPhone() {
		return shopPhone;
	}
	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getIsCheck() {
		return isCheck;
	}
}
