/*
 * Reply holder adding a text flag and the new review's number to the base reply.
 */
package com.selretra.dangqi.paramater.zancheng;

import com.selretra.dangqi.paramater.AbstractRes;

/**
 * flag "0" stored; no is the new comment's number.
 */
public class AddLikeReviewRes extends AbstractRes {
	private String flag;
	/**
	 * Kept as text and null until set.
	 */
	private String no;
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
}
