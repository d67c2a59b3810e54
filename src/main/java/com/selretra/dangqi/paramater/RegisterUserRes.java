/*
 * Reply bean adding the two numbers to the code and error of AbstractRes; both stay null when the
 * reply leaves them out.
 */
package com.selretra.dangqi.paramater;

/**
 * The new user's number and love number.
 */
public class RegisterUserRes extends AbstractRes {
	private String no;
	private String loveNo;
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getLoveNo() {
		return loveNo;
	}
	public void setLoveNo(String loveNo) {
		this.loveNo = loveNo;
	}
}
