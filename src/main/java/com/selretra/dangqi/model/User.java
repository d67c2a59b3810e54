/*
 * LitePal-stored, Serializable user record. Age, remark and gold are read-only here, and password
 * and isUser are write-only. Those fields are filled or read outside this class's accessors. Sex
 * is stored as text and can be set directly or from an int through the overload.
 */
package com.selretra.dangqi.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * The signed-in user (LitePal, keyed by no) as the server sends it; the older app fills it from QQ.
 */
public class User extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;
	private String no;
	private String account;
	private String password;
	private String loveNo;
	private String nickName;
	private String headImg;
	private String sex;	// "1" man, "0" woman
	/**
	 * An Integer, so a missing age is null, and unboxing it to an int would throw.
	 */
	private Integer age;
	private String birthday;
	private String cityCode;	// written by UserDao
	private String remark;
	private Integer gold;
	private String isUser;
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getLoveNo() {
		return loveNo;
	}
	public void setLoveNo(String loveNo) {
		this.loveNo = loveNo;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public Integer getAge() {
		return age;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getRemark() {
		return remark;
	}
	public Integer getGold() {
		return gold;
	}
	public void setIsUser(String isUser) {
		this.isUser = isUser;
	}
	/**
	 * Sets sex from a number: 1 man, 0 woman.
	 */
	public void setSex(int sex) {
		// String.valueOf keeps the stored form the same as setSex(String): 1 becomes "1". Any
		// other int is stored unchecked as its digits, so 2 becomes "2".
		this.sex = String.valueOf(sex);
	}
}
