/*
 * One-field bean; the account is stored as given, null included.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /wifi/getWifis.do: the Wi-Fis account has shared.
 */
public class FindWifiListReq {

	private String account;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
