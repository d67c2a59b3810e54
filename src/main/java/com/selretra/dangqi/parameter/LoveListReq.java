/*
 * One-field bean; the account is stored as given, null included.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /friend/findLoves.do: the matched friends of account.
 */
public class LoveListReq {

	private String account;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
