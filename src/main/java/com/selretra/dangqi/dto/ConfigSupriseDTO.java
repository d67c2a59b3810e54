/*
 * Holds a flag, a number and a random code behind setters alone; without getters, its private
 * fields can be read only reflectively, as a JSON serializer does.
 */
package com.selretra.dangqi.dto;

/**
 * The content of a surprise QR code / redeem request: flag "1" surprise, "0" order.
 */
public class ConfigSupriseDTO {
	private String flag;
	private String no;
	private String randomCode;
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public void setRandomCode(String randomCode) {
		this.randomCode = randomCode;
	}
}
