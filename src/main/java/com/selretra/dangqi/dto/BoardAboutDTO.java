/*
 * Carries one notice entry: the post id and its text, the other account, a type code kept as a
 * string and a count, all set and read through plain accessors.
 */
package com.selretra.dangqi.dto;

/**
 * A "about me" entry of the older app's board: someone praised (type "12") or commented (type "13")
 * on the user's post bId; count is how many times.
 */
public class BoardAboutDTO {
	/**
	 * bId and count are primitive longs, so an unset value reads as 0 rather than null.
	 */
	private long bId;
	private String bContent;
	private String account;
	private String type;
	private long count;
	public long getbId() {
		return bId;
	}
	public void setbId(long bId) {
		this.bId = bId;
	}
	public String getbContent() {
		return bContent;
	}
	public void setbContent(String bContent) {
		this.bContent = bContent;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public long getCount() {
		return count;
	}
	public void setCount(long count) {
		this.count = count;
	}
}
