/*
 * Request body whose shop list can be replaced by setShops. Passing null makes getShops return
 * null, and adding to it then fails.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.model.A1Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * Baidu POI shops sent to /api/miaoDian/addA1Shop.do; the paging fields ask listA1Shop.do for one page.
 * The shop list starts empty so callers add to it directly.
 */
public class A1ShopReq extends PageBaseReq {
	private List<A1Shop> shops = new ArrayList<A1Shop>();
	public List<A1Shop> getShops() {
		return shops;
	}
	public void setShops(List<A1Shop> shops) {
		this.shops = shops;
	}
}
