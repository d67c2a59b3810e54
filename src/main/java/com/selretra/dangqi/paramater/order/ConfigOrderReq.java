/*
 * Request bean holding only the order number no.
 */
package com.selretra.dangqi.paramater.order;

/**
 * Asks for the state of order no before paying.
 */
public class ConfigOrderReq {
	private String no;
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
}
