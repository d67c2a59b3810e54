/*
 * Getter-only invitation record that combines text fields, a creation date and three lists of
 * pictures, tagged friends and shop users; nothing here assigns them, so any of them may be null.
 */
package com.selretra.dangqi.dto;

import com.selretra.dangqi.model.LoveFriendView;

import java.util.Date;
import java.util.List;

/**
 * A date invitation: when, where, who pays (costType "0" AA, "1" inviter, "2" invitee), pictures,
 * tagged friends and users in the shop.
 */
public class LoveApplyDto {
	/**
	 * The getter returns the same mutable Date, so changing it changes this object.
	 */
	private Date createDate;
	private String content;
	private String address;
	private String costType;
	private String shopNo;
	private List<String> loveImages;
	private List<LoveFriendView> loveFriendViews;
	private List<ShopUserView> shopUserViews;
	public Date getCreateDate() {
		return createDate;
	}
	public String getContent() {
		return content;
	}
	public String getAddress() {
		return address;
	}
	public String getCostType() {
		return costType;
	}
	public String getShopNo() {
		return shopNo;
	}
	public List<String> getLoveImages() {
		return loveImages;
	}
	public List<LoveFriendView> getLoveFriendViews() {
		return loveFriendViews;
	}
	public List<ShopUserView> getShopUserViews() {
		return shopUserViews;
	}
}
