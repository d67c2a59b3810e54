/*
 * Request holder of an account and a post id.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /board/addBoardCai.do: the current user dislikes (踩) one board post.
 */
public class AddBoardCaiReq {

	private String account;
	/**
	 * Primitive long, so an unset id reads 0 rather than null.
	 */
	private long bId;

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
}
