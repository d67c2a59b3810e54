/*
 * Request holder of the asking user's number and a list of phone account strings.
 */
package com.selretra.dangqi.paramater.user;

import java.util.List;

/**
 * Phone numbers from the address book, to find which are users.
 */
public class FindUserFriendReq {
	private String userNo;
	/**
	 * Stored by reference; duplicates or an empty list pass through unchanged.
	 */
	private List<String> accounts;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public List<String> getAccounts() {
		return accounts;
	}
	public void setAccounts(List<String> accounts) {
		this.accounts = accounts;
	}
}
