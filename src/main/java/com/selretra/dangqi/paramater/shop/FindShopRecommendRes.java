/*
 * Extends AbstractRes with one PageSupport of ShopGoods; the setter stores the reference as given
 * and the getter returns it unchanged.
 */
package com.selretra.dangqi.paramater.shop;

import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.paramater.AbstractRes;
import com.selretra.dangqi.paramater.PageSupport;

public class FindShopRecommendRes extends AbstractRes{

	private PageSupport<ShopGoods> goodsDTOs;

	public PageSupport<ShopGoods> getGoodsDTOs() {
		return goodsDTOs;
	}

	public void setGoodsDTOs(PageSupport<ShopGoods> goodsDTOs) {
		this.goodsDTOs = goodsDTOs;
	}
}
