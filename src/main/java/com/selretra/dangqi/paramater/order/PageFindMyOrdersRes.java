/*
 * Response with one PageSupport page of ShopOrderView in ps, on top of AbstractRes; this is the
 * paged counterpart of a plain order list.
 */
package com.selretra.dangqi.paramater.order;

import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.paramater.AbstractRes;
import com.selretra.dangqi.paramater.PageSupport;

public class PageFindMyOrdersRes extends AbstractRes{
	//订单表
	private PageSupport<ShopOrderView> ps;

	public PageSupport<ShopOrderView> getPs() {
		return ps;
	}

	public void setPs(PageSupport<ShopOrderView> ps) {
		this.ps = ps;
	}

}
