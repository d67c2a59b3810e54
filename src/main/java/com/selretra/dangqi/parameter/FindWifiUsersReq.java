/*
 * Plain bean holding the asking account and the Wi-Fi numbers to look up. The list is held by
 * reference and may be null or empty here.
 */
package com.selretra.dangqi.parameter;

import java.util.List;

/**
 * Request of /wifi/findUsersInWifiGroup.do: the users in the groups of these Wi-Fis.
 */
public class FindWifiUsersReq {

	private String account;
	private List<String> wifiNos;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public List<String> getWifiNos() {
		return wifiNos;
	}

	public void setWifiNos(List<String> wifiNos) {
		this.wifiNos = wifiNos;
	}
}
