/*
 * A plain serializable holder of one board post with its owner, visibility, counts and the page
 * window it came from.
 */
package com.selretra.dangqi.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A post on the older app's message board: filled from the server reply and stored in sys_board by
 * BoardService. fromId/toId mark the id window of the page it came from (null or 0 when none).
 */
public class Board implements Serializable {
	/**
	 * Fixed at 1 so a Board serialized earlier still reads back; change it only when old
	 * serialized copies may be discarded.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed, so it can be null before a value is set.
	 */
	private Long id;
	private String account;
	private String mac;
	private String content;
	private String type;
	private String sex;	// "1" man, "0" woman
	private String isvisible;
	/**
	 * fromId and toId are boxed Longs; compare them with equals, or unbox after a null check,
	 * since == compares references.
	 */
	private Long fromId;
	private Long toId;
	/**
	 * The counts default to 0, never null, because they are primitive ints.
	 */
	private int zanCount;
	private int caiCount;
	private int plCount;
	/**
	 * getDate returns this same Date object, so a caller that changes it changes the post.
	 */
	private Date date;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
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
	public void setIsvisible(String isvisible) {
		this.isvisible = isvisible;
	}
	public Long getFromId() {
		return fromId;
	}
	public void setFromId(Long fromId) {
		this.fromId = fromId;
	}
	public Long getToId() {
		return toId;
	}
	public void setToId(Long toId) {
		this.toId = toId;
	}
	public int getZanCount() {
		return zanCount;
	}
	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
	}
	public int getCaiCount() {
		return caiCount;
	}
	public void setCaiCount(int caiCount) {
		this.caiCount = caiCount;
	}
	public int getPlCount() {
		return plCount;
	}
	public void setPlCount(int plCount) {
		this.plCount = plCount;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
}
