/*
 * Holds two String fields, str and userNo, and, unlike every other type here, extends no base
 * class.
 */
package com.selretra.dangqi.paramater.user;

public class AddFriendFindUserReq {

	private String str;
	private String userNo;
	public String getStr() {
		return str;
	}
	public void setStr(String str) {
		this.str = str;
	}
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

}
