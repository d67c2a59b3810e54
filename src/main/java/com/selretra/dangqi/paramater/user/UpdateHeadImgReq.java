/*
 * Request holder with one user number; the image itself is not a field here.
 */
package com.selretra.dangqi.paramater.user;

/**
 * Sent with the new avatar file of userNo.
 */
public class UpdateHeadImgReq {
	private String userNo;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
}
