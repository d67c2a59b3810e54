/*
 * Holds a shop-owner registration as a plain bean. Every setter stores its argument as given and
 * every getter returns it, with no checks, so null or blank values pass through untouched.
 */
package com.selretra.dangqi.parameter;

import com.selretra.dangqi.model.ShopBdingWifi;

import java.util.List;

/**
 * Request of /shop/registShopUser.do: a new shop-owner account with the Wi-Fis it binds.
 */
public class AddShopUserReq {

	private String account;
	private String loginName;
	private String password;
	private String shopName;
	private String shopPhone;
	private String remark;
	/**
	 * The list is held by reference, not copied, so later changes to the list passed in show
	 * through getShopBdingList. Both null and an empty list are accepted here; any check for at
	 * least one Wi-Fi is left to the receiver.
	 */
	private List<ShopBdingWifi> shopBdingList;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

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

	public List<ShopBdingWifi> getShopBdingList() {
		return shopBdingList;
	}

	public void setShopBdingList(List<ShopBdingWifi> shopBdingList) {
		this.shopBdingList = shopBdingList;
	}
}
