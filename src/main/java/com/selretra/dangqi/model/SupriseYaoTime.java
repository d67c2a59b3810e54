/*
 * LitePal row pairing a user number and a shop number with one timestamp. Only createDate can be
 * read back; the two keys are write-only here.
 */
package com.selretra.dangqi.model;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * When a user (or device) last shook for a surprise in a shop (LitePal).
 */
public class SupriseYaoTime extends DataSupport {
	private String userNo;
	private String shopNo;
	private Date createDate;
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
