/*
 * Request holder of five text fields for sign-up, set through plain accessors with no check of
 * format or length.
 */
package com.selretra.dangqi.paramater.user;

/**
 * Sign-up sent with the avatar: phone account, MD5 password, nickname, sex "0"/"1" and the inviter's loveNo.
 */
public class InitUserReq {
	private String account;
	/**
	 * Stored exactly as given; nothing in this class hashes or checks it.
	 */
	private String password;
	private String nickName;
	/**
	 * Text code, so "0" and "1" travel as strings, not as numbers.
	 */
	private String sex;
	private String loveNo;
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
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getLoveNo() {
		return loveNo;
	}
	public void setLoveNo(String loveNo) {
		this.loveNo = loveNo;
	}
}
