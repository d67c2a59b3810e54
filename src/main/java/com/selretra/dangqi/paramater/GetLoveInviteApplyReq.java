/*
 * Request bean naming a message id and the two user numbers fromUserNo and toUserNo, all passed
 * through unchanged.
 */
package com.selretra.dangqi.paramater;

/**
 * Asks for the invitation behind the message id.
 */
public class GetLoveInviteApplyReq {
	/**
	 * Primitive long, 0 when not set.
	 */
	private long id;
	private String fromUserNo;
	private String toUserNo;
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
}
