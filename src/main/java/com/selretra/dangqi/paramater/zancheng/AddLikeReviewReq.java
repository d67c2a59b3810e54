/*
 * Request holder of six text fields for one like or comment on a praise.
 */
package com.selretra.dangqi.paramater.zancheng;

/**
 * A like (reviewType "2") or a comment (reviewType "1") on praise subjectNo, maybe answering toReviewNo.
 */
public class AddLikeReviewReq {
	private String userNo;
	private String subjectNo;
	/**
	 * Text code; only "1" and "2" are described, and nothing here rejects other values.
	 */
	private String reviewType;
	/**
	 * Only meaningful for a comment; for a like it may stay null.
	 */
	private String reviewContent;
	/**
	 * Null for a review that answers nothing; toUserNo is a separate field and is not derived from
	 * it.
	 */
	private String toReviewNo;
	private String toUserNo;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getSubjectNo() {
		return subjectNo;
	}
	public void setSubjectNo(String subjectNo) {
		this.subjectNo = subjectNo;
	}
	public String getReviewType() {
		return reviewType;
	}
	public void setReviewType(String reviewType) {
		this.reviewType = reviewType;
	}
	public String getReviewContent() {
		return reviewContent;
	}
	public void setReviewContent(String reviewContent) {
		this.reviewContent = reviewContent;
	}
	public String getToReviewNo() {
		return toReviewNo;
	}
	public void setToReviewNo(String toReviewNo) {
		this.toReviewNo = toReviewNo;
	}
	public String getToUserNo() {
		return toUserNo;
	}
	public void setToUserNo(String toUserNo) {
		this.toUserNo = toUserNo;
	}
}
