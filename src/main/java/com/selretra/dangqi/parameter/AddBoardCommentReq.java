/*
 * Request holder of the commenter's account, the post id, the text and the reply target.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /board/addBoardComment.do: a comment on a board post, or a reply to comment pId
 * addressed to toAccount.
 */
public class AddBoardCommentReq {

	private String account;
	private long bId;
	private String content;
	/**
	 * Primitive long, so it cannot be null and reads 0 when not set.
	 */
	private long pId;
	/**
	 * Account of the author being answered; nothing in this class links it to pId.
	 */
	private String toAccount;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public long getbId() {
		return bId;
	}

	public void setbId(long bId) {
		this.bId = bId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getpId() {
		return pId;
	}

	public void setpId(long pId) {
		this.pId = pId;
	}

	public String getToAccount() {
		return toAccount;
	}

	public void setToAccount(String toAccount) {
		this.toAccount = toAccount;
	}
}
