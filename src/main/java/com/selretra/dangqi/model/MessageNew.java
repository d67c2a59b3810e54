/*
 * Each instance maps to a row of a LitePal table. currentUserNo scopes rows to the signed-in
 * account, so one phone can keep several users' messages apart. The class only gets and sets, and
 * never checks msgType or the date text.
 */
package com.selretra.dangqi.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A system message of the newer app (LitePal), kept per current user; msgType "21" welcome, "9" new
 * friend. A love message of the intermediate inbox ("0" to "7") keeps msgId, its number on the server.
 */
public class MessageNew extends DataSupport implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * LitePal's row id, which has a getter but no setter, so only the persistence layer fills it.
	 */
	private long id;
	private String currentUserNo;
	private String msgType;
	private String name;
	private String content;
	private String date;	// yyyy-MM-dd HH:mm:ss
	/**
	 * A primitive long, so an unset msgId reads as 0 rather than null.
	 */
	private long msgId;
	public long getId() {
		return id;
	}
	public long getMsgId() {
		return msgId;
	}
	public void setCurrentUserNo(String currentUserNo) {
		this.currentUserNo = currentUserNo;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
}
