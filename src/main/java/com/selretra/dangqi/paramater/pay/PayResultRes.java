/*
 * Reply bean adding the order number and its payment state to AbstractRes.
 */
package com.selretra.dangqi.paramater.pay;

import com.selretra.dangqi.paramater.AbstractRes;

/**
 * Payment state of the order (for example PAYERROR, USERPAYING, SUCCESS).
 */
public class PayResultRes extends AbstractRes {
	private String orderNo;
	/**
	 * A string code, so compare with equals; values beyond the listed examples are not rejected
	 * here.
	 */
	private String payState;
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getPayState() {
		return payState;
	}
	public void setPayState(String payState) {
		this.payState = payState;
	}
}
