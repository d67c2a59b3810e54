/*
 * Request bean for an order of one goods at a shop. Its getters and setters only read and write
 * the matching field, with no checks. Callers fill the fields that the call in hand needs and
 * leave the rest null.
 */
package com.selretra.dangqi.paramater;

/**
 * Order of one goods at a shop (/shopOrder/addShopOrder.do); also carries orderNo and state to cancel an order.
 * money is the unit price times count.
 */
public class AddShopOrderReq {
	private String orderNo;
	private String shopNo;
	private String userNo;
	private String goodsNo;
	private String goodsProperty;
	private String type;
	private String state;
	/**
	 * count is a primitive int, so it reads 0 when unset. Money follows it: with unit price 12.5
	 * and count 2, money is 25.0.
	 */
	private int count;
	/**
	 * Boxed Double, so it can stay null when only orderNo and state are sent to cancel.
	 */
	private Double money;
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getShopNo() {
		return shopNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getGoodsNo() {
		return goodsNo;
	}
	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}
	public String getGoodsProperty() {
		return goodsProperty;
	}
	public void setGoodsProperty(String goodsProperty) {
		this.goodsProperty = goodsProperty;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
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
}
