/*
 * Extends AbstractRes with a single PageIndexShop object rather than a list or page; the field
 * stays null until it is set.
 */
package com.selretra.dangqi.paramater.shop;

import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.paramater.AbstractRes;

public class FindShopByNoRes extends AbstractRes {

	private PageIndexShop index;

	public PageIndexShop getIndex() {
		return index;
	}

	public void setIndex(PageIndexShop index) {
		this.index = index;
	}
}
