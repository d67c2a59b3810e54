/*
 * Notice stored through LitePal and serializable. currentUserNo and state have only setters, so
 * code can scope a row to the signed-in user and change its read state. The other fields have
 * getters only, so they are filled outside this class's setters.
 */
package com.selretra.dangqi.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A praise or comment on one of the user's posts (LitePal), kept per current user; state "0" unread.
 */
public class ZanchengMessage extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * LitePal's row id; getter only.
	 */
	private long id;
	private String currentUserNo;
	private String no;
	private String subjectNo;
	private String subjectUrl;
	private String type;	// "2" praise
	private String userNo;
	private String userName;
	private String headImg;
	private String content;
	private String toUserNo;
	private String toUserName;
	private String toReviewNo;
	/**
	 * Setter only: the state can be changed here but is not read back through this class.
	 */
	private String state;
	private String createTimestamp;	// yyyy-MM-dd HH:mm:ss
	public long getId() {
		return id;
	}
	public void setCurrentUserNo(String currentUserNo) {
		this.currentUserNo = currentUserNo;
	}
	public String getNo() {
		return no;
	}
	public String getSubjectNo() {
		return subjectNo;
	}
	public String getSubjectUrl() {
		return subjectUrl;
	}
	public String getType() {
		return type;
	}
	public String getUserNo() {
		return userNo;
	}
	public String getUserName() {
		return userName;
	}
	public String getHeadImg() {
		return headImg;
	}
	public String getContent() {
		return content;
	}
	public String getToUserNo() {
		return toUserNo;
	}
	public String getToUserName() {
		return toUserName;
	}
	public String getToReviewNo() {
		return toReviewNo;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCreateTimestamp() {
		return createTimestamp;
	}
}
