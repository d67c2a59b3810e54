/*
 * Request holder of an account and a primitive long post id, which reads 0 when the setter was
 * never called.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /board/addBoardZan.do: the current user likes (赞) one board post.
 */
public class AddBoardZanReq {

	private String account;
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
