/*
 * Getter-only activity record with text, an image list, a date range and a daily time range.
 */
package com.selretra.dangqi.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * An activity a shop advertises, with pictures, dates and times (minutes of the day).
 */
public class ShopSpreadDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private List<String> images;
	private Date beginDate;
	private Date endDate;
	/**
	 * Times count minutes from midnight, e.g. 1080 is 18:00; as Integers they may be null and
	 * throw NullPointerException when unboxed.
	 */
	private Integer beginTime;
	private Integer endTime;
	public String getContent() {
		return content;
	}
	public List<String> getImages() {
		return images;
	}
	public Date getBeginDate() {
		return beginDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public Integer getBeginTime() {
		return beginTime;
	}
	public Integer getEndTime() {
		return endTime;
	}
}
