/*
 * Extends AbstractRes with three independent String values, no, loveNo and headImg. Each accessor
 * stores or returns its value unchanged, with no checks between them.
 */
package com.selretra.dangqi.paramater.user;

import com.selretra.dangqi.paramater.AbstractRes;

public class InitUserRes extends AbstractRes {

	private String no;
	private String loveNo;
	private String headImg;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getLoveNo() {
		return loveNo;
	}

	public void setLoveNo(String loveNo) {
		this.loveNo = loveNo;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
}
