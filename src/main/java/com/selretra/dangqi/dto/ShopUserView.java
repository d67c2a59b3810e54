/*
 * Getter-only view of a shop user: number, nickname, head image, sex code, age, score with a
 * percent text, the mac seen and a creation time.
 */
package com.selretra.dangqi.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * A user in a shop as the server shows it.
 */
public class ShopUserView implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userNo;
	private String nickName;
	private String headImg;
	private String sex;	// "0" woman, "1" man
	/**
	 * age and score are boxed Integers, so they can be null and must be checked before unboxing.
	 */
	private Integer age;
	private Integer score;
	private String scorePercent;
	private String mac;
	private Date createDate;
	public String getUserNo() {
		return userNo;
	}
	public String getNickName() {
		return nickName;
	}
	public String getHeadImg() {
		return headImg;
	}
	public String getSex() {
		return sex;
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
	public String getMac() {
		return mac;
	}
	public Date getCreateDate() {
		return createDate;
	}
}
