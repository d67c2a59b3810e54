/*
 * Holds one goods item of a shop with its description, images, prices, share counts, score and a
 * sale window of dates and daily times. Identity, images, prices, shares and mimuter have setters;
 * info, type, property, sellFinal, loveScore and the window fields have getters only.
 */
package com.selretra.dangqi.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A goods item of a shop: prices, shares sold (sellShare) of all shares (beforeSellShare), sale dates and
 * times (minutes of the day).
 */
public class ShopGoods implements Serializable {
	/**
	 * Java serialization also writes imgs, so the list assigned to it must be serializable, such
	 * as ArrayList; the Date and boxed fields serialize as they are.
	 */
	private static final long serialVersionUID = 1L;
	private String no;
	private String shopNo;
	private String name;
	private String info;
	private String type;
	private String property;
	private String goodsUrl1;
	private List<String> imgs;
	private Double nowPrice;
	private Double beforePrice;
	/**
	 * With sellShare 30 and beforeSellShare 100, 70 shares are left. Both are boxed and may be
	 * null, which throws NullPointerException on unboxing.
	 */
	private Integer sellShare;
	private Integer beforeSellShare;
	private Integer sellFinal;
	private Integer loveScore;
	private Integer mimuter;	// minutes left
	private Date beginDate;
	private Date endDate;
	/**
	 * beginTime and endTime count minutes from midnight, e.g. 570 is 9:30 (570 / 60 = 9, 570 % 60
	 * = 30) and 1320 is 22:00.
	 */
	private Integer beginTime;
	private Integer endTime;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getInfo() {
		return info;
	}
	public String getType() {
		return type;
	}
	public String getProperty() {
		return property;
	}
	public String getGoodsUrl1() {
		return goodsUrl1;
	}
	public void setGoodsUrl1(String goodsUrl1) {
		this.goodsUrl1 = goodsUrl1;
	}
	public List<String> getImgs() {
		return imgs;
	}
	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}
	public Double getNowPrice() {
		return nowPrice;
	}
	public void setNowPrice(Double nowPrice) {
		this.nowPrice = nowPrice;
	}
	public Double getBeforePrice() {
		return beforePrice;
	}
	public void setBeforePrice(Double beforePrice) {
		this.beforePrice = beforePrice;
	}
	public Integer getSellShare() {
		return sellShare;
	}
	public void setSellShare(Integer sellShare) {
		this.sellShare = sellShare;
	}
	public Integer getBeforeSellShare() {
		return beforeSellShare;
	}
	public void setBeforeSellShare(Integer beforeSellShare) {
		this.beforeSellShare = beforeSellShare;
	}
	public Integer getSellFinal() {
		return sellFinal;
	}
	public Integer getLoveScore() {
		return loveScore;
	}
	public Integer getMimuter() {
		return mimuter;
	}
	public void setMimuter(Integer mimuter) {
		this.mimuter = mimuter;
	}
	public Date getBeginDate() {
		return beginDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public Integer getBeginTime() {
		return beginTime;
	}
	public Integer getEndTime() {
		return endTime;
	}
}
