/*
 * Paged response of ShopGoods items; the getter and setter use raw PageSupport.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.dto.ShopGoods;

/**
 * 获取店铺商品列表
 *
 * */
public class PageFindShopGoodsRes extends AbstractRes {
    private PageSupport<ShopGoods> goods;

	public PageSupport getGoods() {
		return goods;
	}

	public void setGoods(PageSupport goods) {
		this.goods = goods;
	}
    
}
