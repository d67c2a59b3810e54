/*
 * Extends AbstractRes with one PageSupport of ShopGoods, which is the same shape as
 * FindShopRecommendRes and PageShopJRTHRes.
 */
package com.selretra.dangqi.paramater.shop;

import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.paramater.AbstractRes;
import com.selretra.dangqi.paramater.PageSupport;

public class PageShopGoodsRes extends AbstractRes {

	private PageSupport<ShopGoods> dtos;

	public PageSupport<ShopGoods> getDtos() {
		return dtos;
	}

	public void setDtos(PageSupport<ShopGoods> dtos) {
		this.dtos = dtos;
	}
}
