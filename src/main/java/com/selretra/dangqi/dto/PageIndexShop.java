/*
 * Holds everything one index-page entry needs: shop identity and contact, distance, praise count
 * and images, latest activity, surprise state, one wifi plus a list of them, and one featured
 * goods item with prices, shares and remaining minutes. The shop, praise and wifi fields have
 * setters; the goods fields, activeState and hadSurprised have getters only.
 */
package com.selretra.dangqi.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A shop on the newer app's index page with its best goods and the wifis (macs) it owns.
 */
public class PageIndexShop implements Serializable {
	/**
	 * Java serialization also writes zanImgs and macs, so the List objects assigned to them must
	 * themselves be serializable, such as ArrayList; PageIndexWifi implements Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String shopNo;
	private String name;
	private String shopUrl;
	private String address;
	private String street;
	private String telPhone;
	private int distance;	// metres
	private int zanCount;
	private List<String> zanImgs;
	private String activityLatestContent;
	/**
	 * activeState and hadSurprised have no setters, so a copy built in code keeps null and false
	 * for them.
	 */
	private String activeState;
	private boolean hadSurprised;
	/**
	 * The single-wifi fields and the macs list are set independently; nothing here keeps them in
	 * agreement.
	 */
	private String shopWifiNo;
	private String wifiMac;
	private int wifiLevel;
	private List<PageIndexWifi> macs;
	/**
	 * goodNo, goodName and goodsName are distinct fields with getters only; goodName and goodsName
	 * are not linked, so each keeps whatever was filled into it.
	 */
	private String goodNo;
	private String goodName;
	private String goodsName;
	private String goodUrl;
	private int goodCnt;
	/**
	 * Prices, shares and remainMinute are boxed, so each may be null, and unboxing a null one, as
	 * arithmetic does, throws NullPointerException; goodCnt and distance are primitive and read 0
	 * instead.
	 */
	private Double nowPrice;
	private Double beforePrice;
	private Integer sellShare;
	private Integer beforeSellShare;
	private Integer remainMinute;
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
	public String getShopUrl() {
		return shopUrl;
	}
	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getTelPhone() {
		return telPhone;
	}
	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public int getZanCount() {
		return zanCount;
	}
	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
	}
	public List<String> getZanImgs() {
		return zanImgs;
	}
	public void setZanImgs(List<String> zanImgs) {
		this.zanImgs = zanImgs;
	}
	public String getActivityLatestContent() {
		return activityLatestContent;
	}
	public void setActivityLatestContent(String activityLatestContent) {
		this.activityLatestContent = activityLatestContent;
	}
	public String getActiveState() {
		return activeState;
	}
	public boolean isHadSurprised() {
		return hadSurprised;
	}
	public String getShopWifiNo() {
		return shopWifiNo;
	}
	public void setShopWifiNo(String shopWifiNo) {
		this.shopWifiNo = shopWifiNo;
	}
	public String getWifiMac() {
		return wifiMac;
	}
	public void setWifiMac(String wifiMac) {
		this.wifiMac = wifiMac;
	}
	public int getWifiLevel() {
		return wifiLevel;
	}
	public void setWifiLevel(int wifiLevel) {
		this.wifiLevel = wifiLevel;
	}
	public List<PageIndexWifi> getMacs() {
		return macs;
	}
	public void setMacs(List<PageIndexWifi> macs) {
		this.macs = macs;
	}
	public String getGoodNo() {
		return goodNo;
	}
	public String getGoodName() {
		return goodName;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public String getGoodUrl() {
		return goodUrl;
	}
	public int getGoodCnt() {
		return goodCnt;
	}
	public Double getNowPrice() {
		return nowPrice;
	}
	public Double getBeforePrice() {
		return beforePrice;
	}
	public Integer getSellShare() {
		return sellShare;
	}
	public Integer getBeforeSellShare() {
		return beforeSellShare;
	}
	public Integer getRemainMinute() {
		return remainMinute;
	}
}
