/*
 * Request holder of sender and receiver user numbers, with plain accessors and no check that the
 * two differ.
 */
package com.selretra.dangqi.paramater.user;

/**
 * Friend request from userNo to friendNo.
 */
public class ApplyUserFriendReq {
	private String userNo;
	private String friendNo;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getFriendNo() {
		return friendNo;
	}
	public void setFriendNo(String friendNo) {
		this.friendNo = friendNo;
	}
}
