/*
 * Request bean pairing a message id with two user numbers and an answer type, all passed through
 * unchanged.
 */
package com.selretra.dangqi.paramater;

/**
 * Answer to an invitation message: type is the answer.
 */
public class ReplyLoveInviteReq {
	/**
	 * Primitive long, so 0 when unset.
	 */
	private long id;
	private String fromUserNo;
	private String toUserNo;
	/**
	 * Free text here. AgreeLoveReq uses "1" and "2" for its answers, but nothing in this class
	 * limits the values.
	 */
	private String type;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
