/*
 * Reply bean extending AbstractRes with a result flag, the new order number and date, and a list
 * of goods results. The accessors pass the values through unchanged.
 */
package com.selretra.dangqi.paramater.order;

import com.selretra.dangqi.dto.AddOrderResultDTO;
import com.selretra.dangqi.paramater.AbstractRes;

import java.util.Date;
import java.util.List;

/**
 * Reply to a new order: flag "0" ok, "1" no such goods, "2" sold out, "3" outside the sale time;
 * goodsResDTOs lists the goods that could not be ordered.
 */
public class AddShopOrderRes extends AbstractRes {
	/**
	 * A string, so compare "0" with equals, not ==.
	 */
	private String flag;
	private String orderNo;
	private Date orderDate;
	/**
	 * Null until set, so check for null before looping over it.
	 */
	private List<AddOrderResultDTO> goodsResDTOs;
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public Date getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}
	public List<AddOrderResultDTO> getGoodsResDTOs() {
		return goodsResDTOs;
	}
	public void setGoodsResDTOs(List<AddOrderResultDTO> goodsResDTOs) {
		this.goodsResDTOs = goodsResDTOs;
	}
}
