/*
 * Display bean for one goods on the index: name, image url, prices, the timed-sale state and its
 * time window. Every field is boxed or a string, so any of them can be null. The accessors only
 * read and write, so activeState and the minute range are interpreted by the adapter that reads
 * them.
 */
package com.selretra.dangqi.paramater;

import java.io.Serializable;

/**
 * One goods of a shop on the index. activeState is one of MiaodianTimedGoodAdapter's ACTIVE_TIMED_STATE_*;
 * startMinute and endMinute are minutes since midnight. Serializable because lists of it travel as an extra.
 */
public class PageIndexGood implements Serializable {
	/**
	 * Fixed version id, so lists written into an extra still read back after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	private String goodName;
	private String goodUrl;
	private Double nowPrice;
	private Double beforePrice;
	private String activeState;
	private String remainTime;
	/**
	 * A window from 08:30 to 10:00 is startMinute 510 and endMinute 600, since 8*60+30 is 510 and
	 * 10*60 is 600.
	 */
	private Integer startMinute;
	private Integer endMinute;
	public String getGoodName() {
		return goodName;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	public String getGoodUrl() {
		return goodUrl;
	}
	public void setGoodUrl(String goodUrl) {
		this.goodUrl = goodUrl;
	}
	public Double getNowPrice() {
		return nowPrice;
	}
	public void setNowPrice(Double nowPrice) {
		this.nowPrice = nowPrice;
	}
	public Double getBeforePrice() {
		return beforePrice;
	}
	public void setBeforePrice(Double beforePrice) {
		this.beforePrice = beforePrice;
	}
	public String getActiveState() {
		return activeState;
	}
	public void setActiveState(String activeState) {
		this.activeState = activeState;
	}
	public String getRemainTime() {
		return remainTime;
	}
	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}
	public Integer getStartMinute() {
		return startMinute;
	}
	public void setStartMinute(Integer startMinute) {
		this.startMinute = startMinute;
	}
	public Integer getEndMinute() {
		return endMinute;
	}
	public void setEndMinute(Integer endMinute) {
		this.endMinute = endMinute;
	}
}
