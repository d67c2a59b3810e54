/*
 * Plain two-field bean naming both sides of the acceptance. The setters store values unchanged,
 * and nothing here checks that the two accounts differ.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /friend/agreeLove.do: account accepts the like of friendAccount.
 */
public class AgreeLoveReq {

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
