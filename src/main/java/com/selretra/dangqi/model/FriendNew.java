/*
 * A local record of one friend request, persisted through LitePal, tracking who asked whom and the
 * request's state.
 */
package com.selretra.dangqi.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A friend request (LitePal): userNo asks friendNo. state "0"/"3" waiting, "1" accepted.
 */
public class FriendNew extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Only a getter exists, so nothing in this class assigns the id; it reads 0 until something
	 * outside sets it.
	 */
	private long id;
	private String userNo;
	private String friendNo;
	private String friendNick;
	private String headImg;
	private String remark;
	/**
	 * A string code compared with equals; values other than those listed carry no meaning in this
	 * class.
	 */
	private String state;
	public long getId() {
		return id;
	}
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getFriendNo() {
		return friendNo;
	}
	public void setFriendNo(String friendNo) {
		this.friendNo = friendNo;
	}
	public String getFriendNick() {
		return friendNick;
	}
	public void setFriendNick(String friendNick) {
		this.friendNick = friendNick;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
