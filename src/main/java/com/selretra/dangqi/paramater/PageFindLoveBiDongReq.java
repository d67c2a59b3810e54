/*
 * Adds only the receiving user's number to the paging fields of PageBaseReq.
 */
package com.selretra.dangqi.paramater;

/**
 * One page of the "bidong"s sent to userNo.
 */
public class PageFindLoveBiDongReq extends PageBaseReq {
	private String userNo;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
}
