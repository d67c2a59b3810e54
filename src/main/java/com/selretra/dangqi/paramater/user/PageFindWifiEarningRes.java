/*
 * Extends AbstractRes with a PageSupport of UserEarningWifiView, exposed as earningList.
 */
package com.selretra.dangqi.paramater.user;

import com.selretra.dangqi.dto.UserEarningWifiView;
import com.selretra.dangqi.paramater.AbstractRes;
import com.selretra.dangqi.paramater.PageSupport;

public class PageFindWifiEarningRes extends AbstractRes{

	/**
	 * Has no initial value, so it is null until setEarningList is called.
	 */
	private PageSupport<UserEarningWifiView> earningList;

	public PageSupport<UserEarningWifiView> getEarningList() {
		return earningList;
	}

	public void setEarningList(PageSupport<UserEarningWifiView> earningList) {
		this.earningList = earningList;
	}
}
