/*
 * Extends AbstractRes with a PageSupport of ShopGoods under the field name goodsDTOs, the same
 * field FindShopRecommendRes uses.
 */
package com.selretra.dangqi.paramater.shop;

import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.paramater.AbstractRes;
import com.selretra.dangqi.paramater.PageSupport;

public class PageShopJRTHRes extends AbstractRes {

	private PageSupport<ShopGoods> goodsDTOs;

	public PageSupport<ShopGoods> getGoodsDTOs() {
		return goodsDTOs;
	}

	public void setGoodsDTOs(PageSupport<ShopGoods> goodsDTOs) {
		this.goodsDTOs = goodsDTOs;
	}
}
