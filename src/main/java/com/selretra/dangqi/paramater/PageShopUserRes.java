/*
 * Response holding one page of ShopUserView entries in shopUsers beside the AbstractRes fields,
 * with an explicit empty no-argument constructor.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.dto.ShopUserView;

public class PageShopUserRes extends AbstractRes {

	private static final long serialVersionUID = 1L;
	public PageShopUserRes(){
		
	}
	private PageSupport<ShopUserView> shopUsers;

	public PageSupport getShopUsers() {
		return shopUsers;
	}

	public void setShopUsers(PageSupport shopUsers) {
		this.shopUsers = shopUsers;
	}

}
