/*
 * Extends BaseRes with one PageShopUser value, held by reference and null until the setter stores
 * it.
 */
package com.selretra.dangqi.parameter;

import com.selretra.dangqi.model.PageShopUser;

/**
 * findshopuserspage.do返回的参数实体
 * 
 */
public class FindShopUsersPageRes extends BaseRes{

	/**
	 * 返回当前登录wifi下可用的商家用户集合
	 */
	private PageShopUser shopUsers;

	
	public PageShopUser getShopUsers() {
		return shopUsers;
	}

	public void setShopUsers(PageShopUser shopUsers) {
		this.shopUsers = shopUsers;
	}

}
