/*
 * A plain holder of one board comment: the post it belongs to, the comment it answers, who wrote
 * it and to whom.
 */
package com.selretra.dangqi.model;

import java.util.Date;

/**
 * A comment on a board post; pId is the comment answered (0 for a top-level comment).
 */
public class BoardComment {
	/**
	 * A primitive long, so an unset id reads 0 rather than null.
	 */
	private long id;
	private long pId;
	private long bId;
	private String account;
	private String toAccount;
	private String content;
	/**
	 * getDate returns this same Date object, so changing it through a caller changes the comment.
	 */
	private Date date;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getpId() {
		return pId;
	}
	public void setpId(long pId) {
		this.pId = pId;
	}
	public long getbId() {
		return bId;
	}
	public void setbId(long bId) {
		this.bId = bId;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getToAccount() {
		return toAccount;
	}
	public void setToAccount(String toAccount) {
		this.toAccount = toAccount;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
}
