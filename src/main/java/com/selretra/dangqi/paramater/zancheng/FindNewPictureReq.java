/*
 * Request holder with one user number field and plain, unchecked accessors.
 */
package com.selretra.dangqi.paramater.zancheng;

/**
 * Asks for the newest praise pictures of userNo.
 */
public class FindNewPictureReq {
	private String userNo;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
}
