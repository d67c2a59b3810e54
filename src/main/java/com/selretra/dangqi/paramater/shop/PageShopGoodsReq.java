/*
 * Request that extends PageBaseReq and adds two String filters, shopNo and taocanType, to whatever
 * paging fields the base defines.
 */
package com.selretra.dangqi.paramater.shop;

import com.selretra.dangqi.paramater.PageBaseReq;

public class PageShopGoodsReq extends PageBaseReq {

	private String shopNo;
	private String taocanType;

	public String getShopNo() {
		return shopNo;
	}

	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}

	public String getTaocanType() {
		return taocanType;
	}

	public void setTaocanType(String taocanType) {
		this.taocanType = taocanType;
	}
}
