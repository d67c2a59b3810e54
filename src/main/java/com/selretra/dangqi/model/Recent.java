/*
 * Mutable row holder with one setter per field. Nothing here validates friendNo, counts or dates,
 * so whoever builds the row keeps them consistent.
 */
package com.selretra.dangqi.model;

/**
 * A row of the recent-conversation list (sys_recent): the last message with a friend and the unread
 * count (-1 means do not count).
 */
public class Recent {
	private String friendNo;
	private String friendName;
	private String newMsg;
	/**
	 * The date is kept as text, and the class parses nothing.
	 */
	private String date;
	/**
	 * A primitive int defaults to 0, so a new row starts with no unread messages, not -1.
	 */
	private int count;
	public String getFriendNo() {
		return friendNo;
	}
	public void setFriendNo(String friendNo) {
		this.friendNo = friendNo;
	}
	public String getFriendName() {
		return friendName;
	}
	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}
	public String getNewMsg() {
		return newMsg;
	}
	public void setNewMsg(String newMsg) {
		this.newMsg = newMsg;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
