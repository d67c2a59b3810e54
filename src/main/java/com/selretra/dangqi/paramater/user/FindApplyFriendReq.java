/*
 * Request holder with one user number as its only field, set without checks.
 */
package com.selretra.dangqi.paramater.user;

/**
 * Asks for the friend requests sent to userNo.
 */
public class FindApplyFriendReq {
	private String userNo;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
}
