/*
 * Request bean with the order number and the amount payFee, a boxed Double that stays null until
 * set.
 */
package com.selretra.dangqi.paramater.pay;

/**
 * Starts an Alipay payment of payFee for the order.
 */
public class PayAliInAddReq {
	private String orderNo;
	private Double payFee;
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public Double getPayFee() {
		return payFee;
	}
	public void setPayFee(Double payFee) {
		this.payFee = payFee;
	}
}
