/*
 * Response carrying a list of PageIndexShop entries, which starts empty rather than null.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.dto.PageIndexShop;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取商家
 * 
 */
public class PageIndexRes extends AbstractRes {
	private List<PageIndexShop> objs = new ArrayList<PageIndexShop>();

	public List<PageIndexShop> getObjs() {
		return objs;
	}

	public void setObjs(List<PageIndexShop> objs) {
		this.objs = objs;
	}
}
