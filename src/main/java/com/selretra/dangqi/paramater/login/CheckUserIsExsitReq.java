/*
 * Request bean with the phone number in account and the code; both strings pass through unchanged.
 */
package com.selretra.dangqi.paramater.login;

/**
 * Checks that the phone number is free and the SMS code right.
 */
public class CheckUserIsExsitReq {
	private String account;
	private String code;
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
