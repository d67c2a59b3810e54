/*
 * Mutable request with one getter and setter per field and no validation.
 */
package com.selretra.dangqi.paramater;

/**
 * Invitation to eat: the goods (quantity of it) one user offers another at the shop of mac.
 */
public class AddLoveInviteReq {
	private String fromUserNo;
	private String toUserNo;
	private String content;
	/**
	 * Only one goods number per request, and quantity counts that single item.
	 */
	private String goodsNo;
	/**
	 * A primitive int, so an unset quantity reads 0 rather than null. setQuantity accepts any int,
	 * zero and negatives included, so the caller must pass the intended count.
	 */
	private int quantity;
	private String mac;
	public String getFromUserNo() {
		return fromUserNo;
	}
	public void setFromUserNo(String fromUserNo) {
		this.fromUserNo = fromUserNo;
	}
	public String getToUserNo() {
		return toUserNo;
	}
	public void setToUserNo(String toUserNo) {
		this.toUserNo = toUserNo;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getGoodsNo() {
		return goodsNo;
	}
	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
}
