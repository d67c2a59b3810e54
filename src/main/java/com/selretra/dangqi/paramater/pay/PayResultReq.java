/*
 * Request bean holding only the number of the order to look up.
 */
package com.selretra.dangqi.paramater.pay;

/**
 * Asks for the payment state of the order.
 */
public class PayResultReq {
	private String orderNo;
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
