/*
 * Profile bean sent with the avatar upload. Each of its four strings stays null until set, and the
 * accessors neither check nor change them.
 */
package com.selretra.dangqi.paramater;

/**
 * Name, sex and the inviter's loveNo set with the avatar upload to /res/initUser.do.
 */
public class InitUserReq {
	private String userNo;
	private String name;
	private String sex;
	private String loveNo;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
