/*
 * Request holder of an account, a new password hash and a verification code, all plain strings.
 */
package com.selretra.dangqi.paramater.user;

/**
 * New MD5 password of account, checked against the SMS code.
 */
public class UpdatePasswordReq {
	private String account;
	private String password;
	/**
	 * The SMS code as typed; kept as text so leading zeros, as in "0123", survive.
	 */
	private String code;
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
