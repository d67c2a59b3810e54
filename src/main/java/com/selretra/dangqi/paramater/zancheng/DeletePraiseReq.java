/*
 * Request holder with one text field naming the praise.
 */
package com.selretra.dangqi.paramater.zancheng;

/**
 * Deletes praise no.
 */
public class DeletePraiseReq {
	private String no;
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
}
