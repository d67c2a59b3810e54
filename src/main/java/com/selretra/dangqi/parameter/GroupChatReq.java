/*
 * Same shape as ChatReq, except that a MAC replaces the receiving account, so the Wi-Fi rather
 * than a person selects the audience. Values are stored unchanged.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /friend/sendGroupChat.do: one message to the group chat of a Wi-Fi.
 */
public class GroupChatReq {

	private String fromAccount;
	private String mac;
	private String content;

	public String getFromAccount() {
		return fromAccount;
	}

	public void setFromAccount(String fromAccount) {
		this.fromAccount = fromAccount;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
