/*
 * Order summary bean that arrives as a server reply, with code and error coming from AbstractRes.
 * It is also built by hand from an order already held and handed from screen to screen. Every
 * accessor only reads or writes its field.
 */
package com.selretra.dangqi.paramater;

import java.io.Serializable;
import java.util.Date;

/**
 * Reply to an added order. The screens also fill it from an order they already hold and pass it to
 * the pay screen as the "shopOrder" extra, so it is Serializable.
 */
public class AddShopOrderRes extends AbstractRes implements Serializable {
	/**
	 * Fixed version id, so an instance written into an extra reads back after compatible changes
	 * to the class; change it only if old stored forms must stop matching.
	 */
	private static final long serialVersionUID = 1L;
	private String no;
	private String shopNo;
	private String shopName;
	private String goodsNo;
	private String goodName;
	private String goodIcon;
	private Double goodPrice;
	/**
	 * count, goodPrice and money are boxed, so each can be null when the reply leaves it out, and
	 * unboxing one without a check throws NullPointerException.
	 */
	private Integer count;
	private Double money;
	/**
	 * The getter returns this Date object itself, and Date is mutable, so a caller that changes it
	 * changes this order.
	 */
	private Date createDate;
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getShopNo() {
		return shopNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getGoodsNo() {
		return goodsNo;
	}
	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}
	public String getGoodName() {
		return goodName;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	public String getGoodIcon() {
		return goodIcon;
	}
	public void setGoodIcon(String goodIcon) {
		this.goodIcon = goodIcon;
	}
	public Double getGoodPrice() {
		return goodPrice;
	}
	public void setGoodPrice(Double goodPrice) {
		this.goodPrice = goodPrice;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public Double getMoney() {
		return money;
	}
	public void setMoney(Double money) {
		this.money = money;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
