/*
 * Getter-only friend record; nothing in the class assigns its three strings, so they stay null
 * unless set reflectively.
 */
package com.selretra.dangqi.dto;

/**
 * A friend in the newer app's friend list.
 */
public class FriendListDTO {
	private String userNo;
	private String nickName;
	private String headImg;
	public String getUserNo() {
		return userNo;
	}
	public String getNickName() {
		return nickName;
	}
	public String getHeadImg() {
		return headImg;
	}
}
