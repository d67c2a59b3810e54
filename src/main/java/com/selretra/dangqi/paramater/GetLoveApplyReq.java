/*
 * Request bean with the asker's number and sex and the message id.
 */
package com.selretra.dangqi.paramater;

/**
 * Asks for the date request behind the message id.
 */
public class GetLoveApplyReq {
	private String userNo;
	private String sex;
	/**
	 * Primitive long, so an unset id is 0, not null.
	 */
	private long id;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
}
