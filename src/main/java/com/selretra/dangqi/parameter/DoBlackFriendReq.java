/*
 * One shape serves both actions, so the endpoint called, not any field, decides whether a block or
 * an unblock happens. Values are stored unchanged.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /friend/doBlack.do and /friend/cannelDoBlack.do: account blocks or unblocks
 * friendAccount.
 */
public class DoBlackFriendReq {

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
