/*
 * Holds one basket line with a goods number, name, price, count and refusal reason, all set and
 * read through accessors.
 */
package com.selretra.dangqi.dto;

/**
 * A goods line in the basket before ordering; reason is why the server refused it.
 */
public class OrderGoodsBeforeDTO {
	private String goodsNo;
	private String goodsName;
	/**
	 * A boxed Double, so it may be null. An expression such as nowPrice * count unboxes it and
	 * throws NullPointerException in that case; with 12.5 and count 2 it gives 25.0.
	 */
	private Double nowPrice;
	private int count;
	private String reason;
	public String getGoodsNo() {
		return goodsNo;
	}
	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public Double getNowPrice() {
		return nowPrice;
	}
	public void setNowPrice(Double nowPrice) {
		this.nowPrice = nowPrice;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
}
