/*
 * Extends AbstractRes with one String, imgNo, which the accessors store and return unchanged.
 */
package com.selretra.dangqi.paramater.user;

import com.selretra.dangqi.paramater.AbstractRes;

public class UpdateHeadImgRes extends AbstractRes{

	private String imgNo;

	public String getImgNo() {
		return imgNo;
	}

	public void setImgNo(String imgNo) {
		this.imgNo = imgNo;
	}
}
