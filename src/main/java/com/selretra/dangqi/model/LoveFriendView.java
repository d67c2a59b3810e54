/*
 * Read-only pair of display name and head image: the class has getters only, no setters.
 */
package com.selretra.dangqi.model;

/**
 * A friend tagged in a date invitation.
 */
public class LoveFriendView {
	private String nickName;
	private String headImg;
	public String getNickName() {
		return nickName;
	}
	public String getHeadImg() {
		return headImg;
	}
}
