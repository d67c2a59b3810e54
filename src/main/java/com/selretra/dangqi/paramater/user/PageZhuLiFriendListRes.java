/*
 * Extends AbstractRes with a page of ZhuLiFriend entries in PageSupport plus a separate Integer
 * total.
 */
package com.selretra.dangqi.paramater.user;

import com.selretra.dangqi.dto.ZhuLiFriend;
import com.selretra.dangqi.paramater.AbstractRes;
import com.selretra.dangqi.paramater.PageSupport;

public class PageZhuLiFriendListRes extends AbstractRes {

	private PageSupport<ZhuLiFriend> dtos;
	/**
	 * This is a boxed Integer, so it is null when never set, and nothing here ties it to the page
	 * contents.
	 */
	private Integer totalEarn;

	public PageSupport<ZhuLiFriend> getDtos() {
		return dtos;
	}

	public void setDtos(PageSupport<ZhuLiFriend> dtos) {
		this.dtos = dtos;
	}

	public Integer getTotalEarn() {
		return totalEarn;
	}

	public void setTotalEarn(Integer totalEarn) {
		this.totalEarn = totalEarn;
	}
}
