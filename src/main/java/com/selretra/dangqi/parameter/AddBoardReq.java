/*
 * Request holder of five text fields for one new post.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /board/addBoard.do: a new board post on the Wi-Fi with this MAC.
 */
public class AddBoardReq {

	private String account;
	private String mac;
	private String content;
	/**
	 * Free text naming the kind of post; no values are defined here.
	 */
	private String type;
	/**
	 * Sex as text, carried alongside the post; this class defines no values for it.
	 */
	private String sex;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
