/*
 * Reply holder adding one PageSupport page of Zancheng models to the base reply; it is null until
 * the setter runs.
 */
package com.selretra.dangqi.paramater.zancheng;

import com.selretra.dangqi.model.Zancheng;
import com.selretra.dangqi.paramater.AbstractRes;
import com.selretra.dangqi.paramater.PageSupport;

/**
 * One page of praises.
 */
public class PageShopFriendSubjectRes extends AbstractRes {
	private PageSupport<Zancheng> list;
	public PageSupport<Zancheng> getList() {
		return list;
	}
	public void setList(PageSupport<Zancheng> list) {
		this.list = list;
	}
}
