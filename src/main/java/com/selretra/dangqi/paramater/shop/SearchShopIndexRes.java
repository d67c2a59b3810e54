/*
 * Extends AbstractRes with a PageSupport of PageIndexShop, the paged form of the single object
 * that FindShopByNoRes carries.
 */
package com.selretra.dangqi.paramater.shop;

import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.paramater.AbstractRes;
import com.selretra.dangqi.paramater.PageSupport;

public class SearchShopIndexRes extends AbstractRes {

	private PageSupport<PageIndexShop> ps;

	public PageSupport<PageIndexShop> getPs() {
		return ps;
	}

	public void setPs(PageSupport<PageIndexShop> ps) {
		this.ps = ps;
	}
}
