/*
 * Request bean with a single string field, the order number.
 */
package com.selretra.dangqi.paramater.order;

/**
 * Asks for the order with number no.
 */
public class FindOrderByNoReq {
	private String no;
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
}
