/*
 * Works like EditShopUserReq, with one setting per request named by flag, but keyed by account and
 * MAC. Every value, isClose included, travels as text, so the receiver must convert content;
 * nothing here checks flag.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /group/updateGroupSetting.do: flag names the setting (flagTxt, isClose or groupName),
 * content its new value.
 */
public class UpdateGroupSettingReq {

	private String account;
	private String mac;
	private String flag;
	private String content;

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

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
