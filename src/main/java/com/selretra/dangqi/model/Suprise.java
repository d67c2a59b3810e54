/*
 * Prize record stored through LitePal and Serializable. It carries the prize text, project text, a
 * random code, a state string, a sort number and a validity window. shopNo and shopName have
 * getters only, and createDate has a setter only.
 */
package com.selretra.dangqi.model;

import java.io.Serializable;
import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * A surprise (prize) the user won in a shop, kept locally (LitePal, keyed by no). state "0" new,
 * "1"/"2" being redeemed, "3" used, "4" expired.
 */
public class Suprise extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;
	private String no;
	private String shopNo;
	private String shopName;
	private String content;
	private String projectContent;
	private String randomCode;
	private String state;
	/**
	 * A primitive int, so a prize with no sort set reads 0; ordering by it is left to callers.
	 */
	private int sort;
	private Date createDate;
	/**
	 * Boxed Dates, so either bound may be null, and a check against the window must handle a
	 * missing start or end.
	 */
	private Date effBeginDate;
	private Date effEndDate;
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getShopNo() {
		return shopNo;
	}
	public String getShopName() {
		return shopName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getProjectContent() {
		return projectContent;
	}
	public void setProjectContent(String projectContent) {
		this.projectContent = projectContent;
	}
	public String getRandomCode() {
		return randomCode;
	}
	public void setRandomCode(String randomCode) {
		this.randomCode = randomCode;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public Date getEffBeginDate() {
		return effBeginDate;
	}
	public void setEffBeginDate(Date effBeginDate) {
		this.effBeginDate = effBeginDate;
	}
	public Date getEffEndDate() {
		return effEndDate;
	}
	public void setEffEndDate(Date effEndDate) {
		this.effEndDate = effEndDate;
	}
}
