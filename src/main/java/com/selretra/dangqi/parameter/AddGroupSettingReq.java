/*
 * Request holder of five text fields: the user, the Wi-Fi MAC and three settings.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /group/addGroupSetting.do: the first settings of the user in the group chat of one
 * Wi-Fi.
 */
public class AddGroupSettingReq {

	private String account;
	private String mac;
	/**
	 * Free text kept as given; no format is defined here.
	 */
	private String flagTxt;
	/**
	 * Text rather than boolean, so values travel as strings; no codes are defined in this class.
	 */
	private String isClose;
	/**
	 * Group name as the user wants it shown; null when unset.
	 */
	private String groupName;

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

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
