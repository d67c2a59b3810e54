/*
 * Mutable holder for one note: sender and receiver numbers, a name, the text and a date string,
 * each with a getter and setter and no checks.
 */
package com.selretra.dangqi.model;

/**
 * A note (scrip) sent from one account to another in the older app, stored in sys_scrip.
 */
public class Scrip {
	private String fromNo;
	private String toNo;
	private String name;
	private String content;
	/**
	 * The date is plain text; parsing or ordering it is left to callers.
	 */
	private String date;
	public String getFromNo() {
		return fromNo;
	}
	public void setFromNo(String fromNo) {
		this.fromNo = fromNo;
	}
	public String getToNo() {
		return toNo;
	}
	public void setToNo(String toNo) {
		this.toNo = toNo;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
