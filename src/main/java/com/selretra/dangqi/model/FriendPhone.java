/*
 * A local record of one phone-book contact and how it matches the users, persisted through
 * LitePal.
 */
package com.selretra.dangqi.model;

import org.litepal.crud.DataSupport;

/**
 * A phone-book contact matched against the users (LitePal). state "8" is a user to add, "9" a
 * contact to invite by SMS.
 */
public class FriendPhone extends DataSupport {
	private String account;	// phone number
	private String friendNo;
	private String nickName;
	/**
	 * A string code such as "8" or "9", compared with equals.
	 */
	private String state;
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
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
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
