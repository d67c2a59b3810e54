/*
 * Response with an unpaged list of ShopOrderView in dtos, on top of AbstractRes; the list stays
 * null until set.
 */
package com.selretra.dangqi.paramater.order;

import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.paramater.AbstractRes;

import java.util.List;

/**
 * 在指定店铺获取自己订单记录
 *
 */
public class GetMyOrderInShopRes extends AbstractRes{
	//订单
	private List<ShopOrderView> dtos;

	public List<ShopOrderView> getDtos() {
		return dtos;
	}

	public void setDtos(List<ShopOrderView> dtos) {
		this.dtos = dtos;
	}
	
}
