/*
 * The pair of account and MAC selects the settings. The bean stores each value unchecked, null
 * included.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /group/findGroupSetting.do: the group settings of account on one Wi-Fi.
 */
public class FindGroupSettingReq {

	private String account;
	private String mac;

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
}
