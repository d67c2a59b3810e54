/*
 * Response holding one page of PageIndexShop entries in ps, on top of whatever AbstractRes
 * carries.
 */
package com.selretra.dangqi.paramater.index;

import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.paramater.AbstractRes;
import com.selretra.dangqi.paramater.PageSupport;

/**
 * 获取首页商家列表
 *
 */
public class PageIndexRes extends AbstractRes{
	/**
	 * Stays null until set.
	 */
	private PageSupport<PageIndexShop> ps;

	public PageSupport<PageIndexShop> getPs() {
		return ps;
	}

	public void setPs(PageSupport<PageIndexShop> ps) {
		this.ps = ps;
	}
	
}
