/*
 * Direction matters: fromAccount is the one who likes and toAccount the one liked. AgreeLoveReq
 * later names the same pair from the other side, its account matching toAccount here.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /friend/reqLove.do: fromAccount likes toAccount.
 */
public class LoveReq {

	private String fromAccount;
	private String toAccount;

	public String getFromAccount() {
		return fromAccount;
	}

	public void setFromAccount(String fromAccount) {
		this.fromAccount = fromAccount;
	}

	public String getToAccount() {
		return toAccount;
	}

	public void setToAccount(String toAccount) {
		this.toAccount = toAccount;
	}
}
