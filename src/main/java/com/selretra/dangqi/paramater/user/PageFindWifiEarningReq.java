/*
 * Paged request that adds only a user number to the page settings inherited from the base request
 * type.
 */
package com.selretra.dangqi.paramater.user;

import com.selretra.dangqi.paramater.PageBaseReq;

/**
 * One page of the wifi earnings of userNo.
 */
public class PageFindWifiEarningReq extends PageBaseReq {
	private String userNo;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
}
