/*
 * Response that carries a list of A1Shop entries; the list starts empty, so getShops is non-null
 * unless set to null.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.model.A1Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取商家
 * 
 */
public class A1ShopRes extends AbstractRes {
	List<A1Shop> shops = new ArrayList<A1Shop>();

	public List<A1Shop> getShops() {
		return shops;
	}

	public void setShops(List<A1Shop> shops) {
		this.shops = shops;
	}

}
