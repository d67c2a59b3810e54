/*
 * Paged request whose only own field is the inviting user's number, named no.
 */
package com.selretra.dangqi.paramater.user;

import com.selretra.dangqi.paramater.PageBaseReq;

/**
 * One page of the friends user no invited.
 */
public class PageZhuLiFriendListReq extends PageBaseReq {
	private String no;
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
}
