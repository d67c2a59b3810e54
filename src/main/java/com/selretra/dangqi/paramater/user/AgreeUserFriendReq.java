/*
 * Request holder of two user numbers and a type text.
 */
package com.selretra.dangqi.paramater.user;

/**
 * Accepts the friend request of userNo to friendNo.
 */
public class AgreeUserFriendReq {
	private String userNo;
	private String friendNo;
	/**
	 * Free text passed along with the request; this class defines no values for it.
	 */
	private String type;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
