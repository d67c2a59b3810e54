/*
 * Response carrying a single ShopOrderView in dto, on top of the common AbstractRes fields; dto
 * stays null until set.
 */
package com.selretra.dangqi.paramater.order;

import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.paramater.AbstractRes;

/**
 * 根据订单编号查询订单接口
 *
 */
public class FindOrderByNoRes extends AbstractRes {
	private ShopOrderView dto;

	public ShopOrderView getDto() {
		return dto;
	}

	public void setDto(ShopOrderView dto) {
		this.dto = dto;
	}
	
}
