/*
 * Getter-only pair of a shop name and a coin count; gold is boxed and may be null.
 */
package com.selretra.dangqi.dto;

/**
 * The coins one occupied wifi (shop) earned the user.
 */
public class UserEarningWifiView {
	private String shopName;
	private Integer gold;
	public String getShopName() {
		return shopName;
	}
	public Integer getGold() {
		return gold;
	}
}
