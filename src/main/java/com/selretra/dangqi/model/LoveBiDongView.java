/*
 * A read-only view of a user who "bidong"-ed the current user; no setters exist, and age and score
 * are null when absent.
 */
package com.selretra.dangqi.model;

/**
 * A user who "bidong"-ed the current user.
 */
public class LoveBiDongView {
	private String fromUserNo;
	private String nickName;
	private String headImg;
	private Integer age;
	private Integer score;
	private String scorePercent;
	public String getFromUserNo() {
		return fromUserNo;
	}
	public String getNickName() {
		return nickName;
	}
	public String getHeadImg() {
		return headImg;
	}
	public Integer getAge() {
		return age;
	}
	public Integer getScore() {
		return score;
	}
	public String getScorePercent() {
		return scorePercent;
	}
}
