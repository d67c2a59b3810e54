/*
 * A plain holder of one user's settings for one wifi group, identified by account and mac
 * together.
 */
package com.selretra.dangqi.model;

/**
 * The user's settings for the group chat of one wifi (mac): group name, flag text and mute state.
 */
public class GroupSetting {
	private String account;
	private String mac;
	private String groupName;
	private String flagTxt;
	/**
	 * A string flag compared with equals; null means not set.
	 */
	private String isClose;
	/**
	 * Kept as text; two such times can be compared as strings, which sort in time order because
	 * the format is fixed-width.
	 */
	private String date;	// last time a flag was sent, yyyy-MM-dd HH:mm:ss
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getFlagTxt() {
		return flagTxt;
	}
	public void setFlagTxt(String flagTxt) {
		this.flagTxt = flagTxt;
	}
	public String getIsClose() {
		return isClose;
	}
	public void setIsClose(String isClose) {
		this.isClose = isClose;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
