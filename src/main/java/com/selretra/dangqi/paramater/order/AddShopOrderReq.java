/*
 * Order request bean used in two shapes. Callers set either the single-goods fields or the table
 * fields, and the class itself enforces neither. The accessors only read and write, so taskDate
 * stays null until the sender stamps it.
 */
package com.selretra.dangqi.paramater.order;

import com.selretra.dangqi.dto.OrderGoodsDTO;

import java.util.Date;
import java.util.List;

/**
 * New order: either one goods (goodNo, count, money) or the goods picked at a table (deskNo, goodsDTOs).
 * taskDate is stamped when the order is sent.
 */
public class AddShopOrderReq {
	private String userNo;
	private String shopNo;
	private String deskNo;
	private String goodNo;
	/**
	 * Primitive int, so a table order that never sets it sends 0.
	 */
	private int count;
	private Double money;
	/**
	 * The getter returns this mutable Date itself, so changing it afterwards changes the request.
	 */
	private Date taskDate;
	/**
	 * Holds the caller's list itself, not a copy, so editing that list after setting it changes
	 * the request.
	 */
	private List<OrderGoodsDTO> goodsDTOs;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getShopNo() {
		return shopNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
	public String getDeskNo() {
		return deskNo;
	}
	public void setDeskNo(String deskNo) {
		this.deskNo = deskNo;
	}
	public String getGoodNo() {
		return goodNo;
	}
	public void setGoodNo(String goodNo) {
		this.goodNo = goodNo;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public Double getMoney() {
		return money;
	}
	public void setMoney(Double money) {
		this.money = money;
	}
	public Date getTaskDate() {
		return taskDate;
	}
	public void setTaskDate(Date taskDate) {
		this.taskDate = taskDate;
	}
	public List<OrderGoodsDTO> getGoodsDTOs() {
		return goodsDTOs;
	}
	public void setGoodsDTOs(List<OrderGoodsDTO> goodsDTOs) {
		this.goodsDTOs = goodsDTOs;
	}
}
