/*
 * One-field bean; the account is stored unchanged, so a null or blank account reaches the receiver
 * as given.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /user/getUserInfo.do: the profile of one account.
 */
public class GetUserInfoReq {

	private String userAccount;

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
}
