/*
 * Paging request extending PageBaseReq with a shop number and a type filter.
 */
package com.selretra.dangqi.paramater;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a shop's goods of the given types; the type list starts empty so callers add to it.
 */
public class PageFindShopGoodsReq extends PageBaseReq {
	private String shopNo;
	/**
	 * Not null unless setTypes is given null. getTypes returns this list itself, so add("2") on it
	 * changes the request.
	 */
	private List<String> types = new ArrayList<String>();
	public String getShopNo() {
		return shopNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
	public List<String> getTypes() {
		return types;
	}
	public void setTypes(List<String> types) {
		this.types = types;
	}
}
