/*
 * Plain bean of sender, receiver and text. Setters store values unchanged, so content may be null
 * or empty and has no length limit here.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /friend/sendChat.do: one private chat message.
 */
public class ChatReq {

	private String fromAccount;
	private String toAccount;
	private String content;

	public String getFromAccount() {
		return fromAccount;
	}

	public void setFromAccount(String fromAccount) {
		this.fromAccount = fromAccount;
	}

	public String getToAccount() {
		return toAccount;
	}

	public void setToAccount(String toAccount) {
		this.toAccount = toAccount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
