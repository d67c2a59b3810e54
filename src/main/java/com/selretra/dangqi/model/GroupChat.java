/*
 * A plain holder of one line in a wifi group chat: the group's mac, the sender, the sender's name
 * and avatar, the text, the time, and the same two string flags that Chat uses.
 */
package com.selretra.dangqi.model;

/**
 * One line of the group chat of a wifi (mac) in the older app, stored in sys_group_chat.
 */
public class GroupChat {
	private int id;
	private String mac;
	/**
	 * The sender's number; nickName and headImg are kept on each line rather than looked up from
	 * it.
	 */
	private String friendNo;
	private String nickName;
	private String headImg;
	private String content;
	/**
	 * Text in a fixed-width format, so lines sort by time as plain strings.
	 */
	private String date;	// yyyy-MM-dd HH:mm:ss
	private String isLeft;
	/**
	 * String flags; compare them with equals.
	 */
	private String isSuccess;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getFriendNo() {
		return friendNo;
	}
	public void setFriendNo(String friendNo) {
		this.friendNo = friendNo;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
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
