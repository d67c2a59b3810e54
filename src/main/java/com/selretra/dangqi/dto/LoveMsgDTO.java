/*
 * Holds one inbox message: a number, a type string, the sender's number, nickname and head image,
 * the text and the creation time. It is Serializable with a fixed version, so it can be passed as
 * a whole.
 */
package com.selretra.dangqi.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * A dating message in the user's inbox; msgType tells invite, bidong or treat.
 */
public class LoveMsgDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * msgId and id are separate primitive numbers, both 0 until set.
	 */
	private long msgId;
	/** The phone's row of the message (MessageNew id). */
	private long id;
	private String msgType;
	/**
	 * fromUserNo and headImg have getters but no setters, so an object built in code leaves them
	 * null.
	 */
	private String fromUserNo;
	private String nickName;
	private String headImg;
	private String content;
	private Date createDate;
	public long getMsgId() {
		return msgId;
	}
	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getFromUserNo() {
		return fromUserNo;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
