/*
 * Request holder of a login name and a password hash, both plain strings with unchecked setters.
 */
package com.selretra.dangqi.paramater.user;

/**
 * Login with phone number and lowercase MD5 password.
 */
public class LoginUserReq {
	private String loginName;
	/**
	 * As text, an uppercase hash differs from the lowercase one, since String equality is
	 * case-sensitive.
	 */
	private String loginPassword;
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getLoginPassword() {
		return loginPassword;
	}
	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}
}
