/*
 * A read-only view of a user the current user "bidong"-ed, with profile, score and when it
 * happened; no setters exist.
 */
package com.selretra.dangqi.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A user the current user "bidong"-ed.
 */
public class LoveBiDongToUserView implements Serializable {
	/**
	 * Fixed at 1 so copies serialized earlier still read back.
	 */
	private static final long serialVersionUID = 1L;
	private String toUserNo;
	private String nickName;
	private String headImg;
	/**
	 * age and score are boxed and null when absent; scorePercent is text.
	 */
	private Integer age;
	private String sex;
	private Integer score;
	private String scorePercent;
	private Date createDate;
	public String getToUserNo() {
		return toUserNo;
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
	public String getSex() {
		return sex;
	}
	public Integer getScore() {
		return score;
	}
	public String getScorePercent() {
		return scorePercent;
	}
	public Date getCreateDate() {
		return createDate;
	}
}
