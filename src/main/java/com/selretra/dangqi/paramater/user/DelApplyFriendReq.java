/*
 * Request holder naming both sides of one friend request by user number; the setters accept any
 * string, including null or empty.
 */
package com.selretra.dangqi.paramater.user;

/**
 * Deletes the friend request between userNo and friendNo.
 */
public class DelApplyFriendReq {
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
