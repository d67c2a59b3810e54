/*
 * Read-only record of one helping friend; no setters exist, and gold, a boxed Integer, is null
 * when no count was filled in.
 */
package com.selretra.dangqi.dto;

/**
 * A friend who helped the user earn coins, and how many.
 */
public class ZhuLiFriend {
	private String nickName;
	private String headImg;
	private Integer gold;
	public String getNickName() {
		return nickName;
	}
	public String getHeadImg() {
		return headImg;
	}
	public Integer getGold() {
		return gold;
	}
}
