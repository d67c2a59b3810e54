/*
 * Request bean carrying only the number of the order to cancel.
 */
package com.selretra.dangqi.paramater.order;

/**
 * Cancels the order orderNo.
 */
public class OrderCancleReq {
	private String orderNo;
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
