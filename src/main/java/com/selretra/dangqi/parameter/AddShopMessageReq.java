/*
 * Request holder of the owner's login name, the message text and six separate image id slots. The
 * slots are independent fields rather than a list, so a message with fewer images leaves some
 * slots null, and a seventh image would need a new field, getter and setter.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /shop/addShopMessage.do: a message of the shop owner shopUserNo (login name) with up
 * to six uploaded image ids, sent to every Wi-Fi bound to the shop.
 */
public class AddShopMessageReq {

	private String shopUserNo;
	private String content;
	/**
	 * First of six image id slots; nothing here requires them to be filled in order, so imageOne
	 * and imageThree can be set while imageTwo stays null.
	 */
	private String imageOne;
	private String imageTwo;
	private String imageThree;
	private String imageFour;
	private String imageFive;
	private String imageSix;

	public String getShopUserNo() {
		return shopUserNo;
	}

	public void setShopUserNo(String shopUserNo) {
		this.shopUserNo = shopUserNo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
}
