/*
 * Holds a shop's number, name, address, picture url, wifi mac, distance and signal level; only the
 * number and name have setters.
 */
package com.selretra.dangqi.dto;

import java.io.Serializable;

/**
 * A shop of the intermediate app with its wifi (mac) and the signal level measured here.
 */
public class ShopRes implements Serializable {
	private static final long serialVersionUID = 1L;
	private String no;
	private String name;
	private String address;
	private String shopUrl;
	private String mac;
	/**
	 * distance is a boxed Double and may be null, while level is a primitive int that reads 0 when
	 * unset.
	 */
	private Double distance;
	private int level;
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public String getShopUrl() {
		return shopUrl;
	}
	public String getMac() {
		return mac;
	}
	public Double getDistance() {
		return distance;
	}
	public int getLevel() {
		return level;
	}
}
