/*
 * A plain holder of one private chat line: the friend, the text, the time and two string flags.
 */
package com.selretra.dangqi.model;

/**
 * One line of a private chat in the older app, stored in sys_chat. isLeft "0" is a line from the friend,
 * "1" one the user sent; isSuccess "1" once the server took it.
 */
public class Chat {
	private int id;
	private String friendNo;
	private String content;
	/**
	 * Text, not a Date; its fixed-width format sorts in time order as a plain string.
	 */
	private String date;	// yyyy-MM-dd HH:mm:ss
	/**
	 * The flags are strings, so compare them with equals, for example "1".equals(isLeft); null
	 * means not set.
	 */
	private String isLeft;
	private String isSuccess;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFriendNo() {
		return friendNo;
	}
	public void setFriendNo(String friendNo) {
		this.friendNo = friendNo;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getIsLeft() {
		return isLeft;
	}
	public void setIsLeft(String isLeft) {
		this.isLeft = isLeft;
	}
	public String getIsSuccess() {
		return isSuccess;
	}
	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}
}
