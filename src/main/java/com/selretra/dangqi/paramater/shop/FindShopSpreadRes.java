/*
 * Extends AbstractRes with a paged result of ShopSpreadDTO wrapped in PageSupport.
 */
package com.selretra.dangqi.paramater.shop;

import com.selretra.dangqi.dto.ShopSpreadDTO;
import com.selretra.dangqi.paramater.AbstractRes;
import com.selretra.dangqi.paramater.PageSupport;

public class FindShopSpreadRes extends AbstractRes {

	/**
	 * Stays null unless setShopSpreads is called, since no initial value is assigned.
	 */
	private PageSupport<ShopSpreadDTO> shopSpreads;

	public PageSupport<ShopSpreadDTO> getShopSpreads() {
		return shopSpreads;
	}

	public void setShopSpreads(PageSupport<ShopSpreadDTO> shopSpreads) {
		this.shopSpreads = shopSpreads;
	}
}
