/*
 * Profile reply built on the common code and error. Sex, score and age are boxed Integers, so each
 * can be null where a primitive would read 0. updateDate is a mutable Date held by reference, so
 * changing it after setting also changes what the getter returns.
 */
package com.selretra.dangqi.parameter;

import java.util.Date;

/**
 * Reply of /user/getUserInfo.do (code 2: no such user yet); also used to carry a profile from a
 * push.
 */
public class GetUserInfoRes extends BaseRes {

	private String account;
	private String nickName;
	private Integer sex;
	private String headImg;
	private Integer score;
	private Integer age;
	/**
	 * Text, not a boolean, so compare it as a string.
	 */
	private String isOne;
	private String remark;
	/**
	 * Null until set; there is no separate flag telling an unset date from a missing one.
	 */
	private Date updateDate;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getIsOne() {
		return isOne;
	}

	public void setIsOne(String isOne) {
		this.isOne = isOne;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
