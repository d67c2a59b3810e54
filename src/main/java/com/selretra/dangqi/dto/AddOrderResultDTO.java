/*
 * Serializable holder for a goods number, a string flag and a remaining quantity. The quantity is
 * a boxed Integer, so it stays null until it is set.
 */
package com.selretra.dangqi.dto;

import java.io.Serializable;

public class AddOrderResultDTO implements Serializable {
	private String goodsNo;

	private String flag;
	private Integer remainQuantity;

	public String getGoodsNo() {
		return goodsNo;
	}

	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public Integer getRemainQuantity() {
		return remainQuantity;
	}

	public void setRemainQuantity(Integer remainQuantity) {
		this.remainQuantity = remainQuantity;
	}

}
