/*
 * Request bean with the phone number and a flag, both strings passed through unchanged; no flag
 * value is checked here.
 */
package com.selretra.dangqi.paramater.login;

/**
 * Asks for an SMS code: flag "1" when registering, "2" when resetting the password.
 */
public class AddSmsReq {
	private String phoneNum;
	private String flag;
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
}
