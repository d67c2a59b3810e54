/*
 * Request holder of the sender account, the receiver account and the note text.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /friend/addScripReq.do: a note (纸条) from one user to another.
 */
public class AddScripReq {

	private String fromAccount;
	private String toAccount;
	/**
	 * Plain text with no length limit or check here, so this class accepts an empty or null note.
	 */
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
