/*
 * Request bean holding only the two user numbers fromUserNo and toUserNo, with pass-through
 * accessors; no message id is sent.
 */
package com.selretra.dangqi.paramater;

/**
 * Answers a "bidong" from toUserNo.
 */
public class ReplyLoveBiDongReq {
	private String fromUserNo;
	private String toUserNo;
	public String getFromUserNo() {
		return fromUserNo;
	}
	public void setFromUserNo(String fromUserNo) {
		this.fromUserNo = fromUserNo;
	}
	public String getToUserNo() {
		return toUserNo;
	}
	public void setToUserNo(String toUserNo) {
		this.toUserNo = toUserNo;
	}
}
