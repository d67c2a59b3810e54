/*
 * Request bean holding a message id and the number in fromUser.
 */
package com.selretra.dangqi.paramater;

/**
 * Asks for the "bidong" behind the message id, sent by fromUser.
 */
public class GetLoveBiDongApplyReq {
	/**
	 * Primitive long, so it reads 0 when unset.
	 */
	private long id;
	private String fromUser;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getFromUser() {
		return fromUser;
	}
	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}
}
