/*
 * Getter-only record of a won surprise: numbers, content texts, a random code, the creation time
 * and a validity period given by two dates.
 */
package com.selretra.dangqi.dto;

import java.util.Date;

/**
 * A surprise won by shaking: the user's surprise number and its code.
 */
public class ShakeSupriseDTO {
	private String no;
	private String userSurprisedNo;
	private String content;
	private String projectContent;
	private String randomCode;
	private Date createDate;
	/**
	 * Both ends of the period are Date objects returned as they are, and either may be null if
	 * never filled, so a validity check has to handle that.
	 */
	private Date effBeginDate;
	private Date effEndDate;
	public String getNo() {
		return no;
	}
	public String getUserSurprisedNo() {
		return userSurprisedNo;
	}
	public String getContent() {
		return content;
	}
	public String getProjectContent() {
		return projectContent;
	}
	public String getRandomCode() {
		return randomCode;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public Date getEffBeginDate() {
		return effBeginDate;
	}
	public Date getEffEndDate() {
		return effEndDate;
	}
}
