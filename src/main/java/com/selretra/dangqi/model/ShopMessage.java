/*
 * Mutable shop-message holder with one getter and setter per field and no validation. Two ids sit
 * side by side. id is boxed, so it can be null before one is given, while localId is a primitive
 * that reads 0 until set. The six image fields are fixed slots rather than a list, so code that
 * wants the images as a collection must gather them itself and treat null slots as empty.
 */
package com.selretra.dangqi.model;

import java.util.Date;

/**
 * A message a shop owner posted to the users of his wifi, with up to six images. id is the server id,
 * localId the local row id; fromId/toId mark the id window of the page it came from.
 */
public class ShopMessage {
	private Long id;
	private long localId;
	private String shopUserNo;
	private String shopName;
	private String content;
	/**
	 * Boxed like id, so an absent window bound is null rather than 0.
	 */
	private Long fromId;
	private Long toId;
	private String imageOne;
	private String imageTwo;
	private String imageThree;
	private String imageFour;
	private String imageFive;
	private String imageSix;
	/**
	 * A java.util.Date rather than the date strings other message types use, so no text pattern
	 * applies here.
	 */
	private Date date;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setLocalId(long localId) {
		this.localId = localId;
	}
	public String getShopUserNo() {
		return shopUserNo;
	}
	public void setShopUserNo(String shopUserNo) {
		this.shopUserNo = shopUserNo;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Long getFromId() {
		return fromId;
	}
	public void setFromId(Long fromId) {
		this.fromId = fromId;
	}
	public Long getToId() {
		return toId;
	}
	public void setToId(Long toId) {
		this.toId = toId;
	}
	public String getImageOne() {
		return imageOne;
	}
	public void setImageOne(String imageOne) {
		this.imageOne = imageOne;
	}
	public String getImageTwo() {
		return imageTwo;
	}
	public void setImageTwo(String imageTwo) {
		this.imageTwo = imageTwo;
	}
	public String getImageThree() {
		return imageThree;
	}
	public void setImageThree(String imageThree) {
		this.imageThree = imageThree;
	}
	public String getImageFour() {
		return imageFour;
	}
	public void setImageFour(String imageFour) {
		this.imageFour = imageFour;
	}
	public String getImageFive() {
		return imageFive;
	}
	public void setImageFive(String imageFive) {
		this.imageFive = imageFive;
	}
	public String getImageSix() {
		return imageSix;
	}
	public void setImageSix(String imageSix) {
		this.imageSix = imageSix;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
}
