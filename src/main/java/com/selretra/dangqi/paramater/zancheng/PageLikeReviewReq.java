/*
 * Paged request adding a praise number, the asking user's number and a review type to the
 * inherited page settings.
 */
package com.selretra.dangqi.paramater.zancheng;

import com.selretra.dangqi.paramater.PageBaseReq;

/**
 * One page of the reviews of praise no, of reviewType.
 */
public class PageLikeReviewReq extends PageBaseReq {
	private String no;
	private String userNo;
	/**
	 * Text code matching reviewType of AddLikeReviewReq, where "1" is a comment and "2" a like.
	 */
	private String reviewType;
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getReviewType() {
		return reviewType;
	}
	public void setReviewType(String reviewType) {
		this.reviewType = reviewType;
	}
}
