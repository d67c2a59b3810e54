/*
 * Request bean for answering a date request: three strings with pass-through accessors.
 */
package com.selretra.dangqi.paramater;

/**
 * Answer to a date request: id is the message id as text, type "1" accepts and "2" refuses.
 */
public class AgreeLoveReq {
	/**
	 * A string here, while the fetch requests hold the message id as a long, so an id of 42 is
	 * sent as "42".
	 */
	private String id;
	private String userNo;
	private String type;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
