/*
 * Serializable request to look up a user, with the friend number, the user number and an image
 * flag. isGetImg is held as a String rather than a boolean, so its accepted values depend on the
 * receiving side.
 */
package com.selretra.dangqi.paramater;

import java.io.Serializable;

/**
 * 查找用户
 * 
 */
public class FindUserReq implements Serializable {
	private String friendNo;

	private String userNo;
	private String isGetImg;

	public String getFriendNo() {
		return friendNo;
	}

	public void setFriendNo(String friendNo) {
		this.friendNo = friendNo;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getIsGetImg() {
		return isGetImg;
	}

	public void setIsGetImg(String isGetImg) {
		this.isGetImg = isGetImg;
	}

}
