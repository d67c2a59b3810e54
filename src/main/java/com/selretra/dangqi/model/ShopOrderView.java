/*
 * Order holder that LitePal can store and Java can serialize. The goods fields and nowPrice sit on
 * the order itself, beside the itemDTOs list of OrderGoods. Several fields have getters only:
 * shopName, logo, deskNo, code, goodsUrl, headImg and nickName. They are therefore filled without
 * going through this class's setters.
 */
package com.selretra.dangqi.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * An order in a shop as the server shows it, kept locally through LitePal with its goods (itemDTOs,
 * linked by shoporderview_id). state "1" waiting for payment.
 */
public class ShopOrderView extends DataSupport implements Serializable {
	/**
	 * A fixed serial version keeps a serialized order readable across builds that keep these
	 * fields compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String no;
	private String shopNo;
	private String shopName;
	private String logo;
	/**
	 * A string code, so it must be compared with equals, not as a number.
	 */
	private String state;
	private Double money;
	/**
	 * An Integer, so a missing count is null, and unboxing it into an int would throw.
	 */
	private Integer count;
	private Date createDate;
	private Date taskDate;
	private String deskNo;
	private String code;
	private String goodsNo;
	private String goodsName;
	private String goodsImg;
	private String goodsUrl;
	private Double nowPrice;
	private String headImg;
	private String nickName;
	/**
	 * Getter only and no initializer, so the list is null until filled; check it before iterating.
	 */
	private List<OrderGoods> itemDTOs;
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
	public String getLogo() {
		return logo;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public Double getMoney() {
		return money;
	}
	public void setMoney(Double money) {
		this.money = money;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public Date getTaskDate() {
		return taskDate;
	}
	public void setTaskDate(Date taskDate) {
		this.taskDate = taskDate;
	}
	public String getDeskNo() {
		return deskNo;
	}
	public String getCode() {
		return code;
	}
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
	public String getGoodsImg() {
		return goodsImg;
	}
	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}
	public String getGoodsUrl() {
		return goodsUrl;
	}
	public Double getNowPrice() {
		return nowPrice;
	}
	public void setNowPrice(Double nowPrice) {
		this.nowPrice = nowPrice;
	}
	public String getHeadImg() {
		return headImg;
	}
	public String getNickName() {
		return nickName;
	}
	public List<OrderGoods> getItemDTOs() {
		return itemDTOs;
	}
}
