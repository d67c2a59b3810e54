/*
 * Adds the user number to the paging fields inherited from PageBaseReq.
 */
package com.selretra.dangqi.paramater.order;

import com.selretra.dangqi.paramater.PageBaseReq;

/**
 * One page of the user's orders.
 */
public class PageFindMyOrdersReq extends PageBaseReq {
	private String userNo;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
}
