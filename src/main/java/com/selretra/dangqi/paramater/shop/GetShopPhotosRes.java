/*
 * Extends AbstractRes with a PageSupport of plain String values rather than of a DTO type.
 */
package com.selretra.dangqi.paramater.shop;

import com.selretra.dangqi.paramater.AbstractRes;
import com.selretra.dangqi.paramater.PageSupport;

public class GetShopPhotosRes extends AbstractRes{

	private PageSupport<String> ps;

	public PageSupport<String> getPs() {
		return ps;
	}

	public void setPs(PageSupport<String> ps) {
		this.ps = ps;
	}
}
