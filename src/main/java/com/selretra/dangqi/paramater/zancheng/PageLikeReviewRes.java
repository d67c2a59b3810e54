/*
 * Reply holder adding one page of ZanchengPLDTO entries, wrapped in PageSupport, to the base
 * reply; null until set.
 */
package com.selretra.dangqi.paramater.zancheng;

import com.selretra.dangqi.dto.ZanchengPLDTO;
import com.selretra.dangqi.paramater.AbstractRes;
import com.selretra.dangqi.paramater.PageSupport;

/**
 * One page of comments.
 */
public class PageLikeReviewRes extends AbstractRes {
	private PageSupport<ZanchengPLDTO> list;
	public PageSupport<ZanchengPLDTO> getList() {
		return list;
	}
	public void setList(PageSupport<ZanchengPLDTO> list) {
		this.list = list;
	}
}
