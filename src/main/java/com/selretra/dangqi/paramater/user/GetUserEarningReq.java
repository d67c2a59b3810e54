/*
 * Request holder with a single user number field and plain accessors.
 */
package com.selretra.dangqi.paramater.user;

/**
 * Asks for the user's gold earnings.
 */
public class GetUserEarningReq {
	private String userNo;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
}
