/*
 * Holds one row of a message list: type, sender account, nickname, head image, text, a time kept
 * as text, a notice id and an unread count. Every field is a String or an int, so Java
 * serialization writes the whole object.
 */
package com.selretra.dangqi.dto;

import java.io.Serializable;

/**
 * A message in the older app's message list (sys_message): chats, notes, pairing and shop review
 * results; count is the unread count.
 */
public class MessageDTO implements Serializable {
	/**
	 * Fixed version number; Java deserialization rejects data written under a different value, so
	 * keep it when changing fields compatibly.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String msgType;
	private String account;
	private String nickName;
	private String headImg;
	private String content;
	/**
	 * Kept as text. Because the pattern is fixed-width, string order equals time order, so rows
	 * sort correctly by comparing the strings.
	 */
	private String date;	// yyyy-MM-dd HH:mm:ss
	private String noticeId;
	private int count;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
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
	public String getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
