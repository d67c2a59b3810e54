/*
 * Same two-account shape as the other friend requests. Setters store values as given, with no
 * check that either account is set or that the two differ.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /friend/delLoveFriend.do: account removes friendAccount.
 */
public class DelFriendReq {

	private String account;
	private String friendAccount;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getFriendAccount() {
		return friendAccount;
	}

	public void setFriendAccount(String friendAccount) {
		this.friendAccount = friendAccount;
	}
}
