/*
 * Request holder of eight text fields: the author, the praise text, and several ways to name the
 * shop. No field is derived from another here, so the caller decides which shop fields to fill
 * according to shopType.
 */
package com.selretra.dangqi.paramater.zancheng;

/**
 * A new praise: text and the shop it is about (a known shop, shopType "1", or a map shop shopNoParter).
 */
public class AddLikeSubjectReq {
	private String userNo;
	private String subjectContent;
	private String shopNo;
	/**
	 * The shop's wifi number, held separately from shopNo.
	 */
	private String shopWifiNo;
	/**
	 * Identifies a map shop; when it is used, shopNo can stay null.
	 */
	private String shopNoParter;
	private String shopName;
	private String shopAddress;
	/**
	 * Text code; "1" marks a known shop, and no other value is defined in this class.
	 */
	private String shopType;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getSubjectContent() {
		return subjectContent;
	}
	public void setSubjectContent(String subjectContent) {
		this.subjectContent = subjectContent;
	}
	public String getShopNo() {
		return shopNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
	public String getShopWifiNo() {
		return shopWifiNo;
	}
	public void setShopWifiNo(String shopWifiNo) {
		this.shopWifiNo = shopWifiNo;
	}
	public String getShopNoParter() {
		return shopNoParter;
	}
	public void setShopNoParter(String shopNoParter) {
		this.shopNoParter = shopNoParter;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopAddress() {
		return shopAddress;
	}
	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}
	public String getShopType() {
		return shopType;
	}
	public void setShopType(String shopType) {
		this.shopType = shopType;
	}
}
