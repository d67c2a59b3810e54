/*
 * Sign-up bean with the phone number in loginName, the password in loginPassword and the code. The
 * accessors pass the strings through unchanged.
 */
package com.selretra.dangqi.paramater;

/**
 * Sign-up with phone number, MD5 password and SMS code.
 */
public class RegisterUserReq {
	private String loginName;
	private String loginPassword;
	/**
	 * The code asked for with AddSmsReq using flag "1".
	 */
	private String code;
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
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
