/*
 * Password-reset bean holding the account number no, the new loginPassword and the code. All three
 * are strings passed through unchanged.
 */
package com.selretra.dangqi.paramater;

/**
 * New password of account no, checked against the SMS code.
 */
public class ModifiUserReq {
	private String no;
	private String loginPassword;
	private String code;
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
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
