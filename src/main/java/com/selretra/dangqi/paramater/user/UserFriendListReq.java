/*
 * Request holder with one user number field named no.
 */
package com.selretra.dangqi.paramater.user;

/**
 * Asks for the friends of user no.
 */
public class UserFriendListReq {
	private String no;
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
}
