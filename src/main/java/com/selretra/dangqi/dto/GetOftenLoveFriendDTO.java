/*
 * Getter-only nickname and head image, both null until filled reflectively.
 */
package com.selretra.dangqi.dto;

/**
 * A friend the user often dates with.
 */
public class GetOftenLoveFriendDTO {
	private String nickName;
	private String headImg;
	public String getNickName() {
		return nickName;
	}
	public String getHeadImg() {
		return headImg;
	}
}
