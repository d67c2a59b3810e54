/*
 * Request holder where flag picks which of the other fields is meant; the unused fields are simply
 * left null.
 */
package com.selretra.dangqi.paramater.user;

/**
 * Changes one profile field, chosen by flag: "1" nickName, "2" birthday (yyyy-MM-dd) and age, "4" remark.
 */
public class UpdateUserReq {
	private String userNo;
	private String flag;
	private String nickName;
	/**
	 * Text date, not a Date object, so a value like "1990-05-01" is sent as written.
	 */
	private String birthday;
	/**
	 * Boxed Integer, so it can be null when flag is not "2"; unboxing a null value would throw.
	 */
	private Integer age;
	private String remark;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public Integer getAge() {
		return age;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
