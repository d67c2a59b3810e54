/*
 * Setter-only pair of goods number and count; without getters, its fields can be read only
 * reflectively.
 */
package com.selretra.dangqi.dto;

/**
 * A goods line of an order request: which goods and how many.
 */
public class OrderGoodsDTO {
	private String goodsNo;
	private int count;
	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
