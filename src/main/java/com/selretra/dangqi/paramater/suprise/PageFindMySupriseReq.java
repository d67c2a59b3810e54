/*
 * Paged request: the page settings come from the base request type, and this class adds only the
 * user number and the state filter.
 */
package com.selretra.dangqi.paramater.suprise;

import com.selretra.dangqi.paramater.PageBaseReq;

/**
 * One page of the user's surprises in state "0" unused, "1" used or "2" expired.
 */
public class PageFindMySupriseReq extends PageBaseReq {
	private String userNo;
	/**
	 * Text code, not a number; a value outside the three listed codes is kept as given.
	 */
	private String state;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
