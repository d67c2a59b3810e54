/*
 * Profile bean that accepts sex either as an Integer or as text. Both setSex overloads write the
 * same boxed field, so the last call wins. A literal null argument is ambiguous between the two
 * overloads and needs a cast to compile.
 */
package com.selretra.dangqi.parameter;

/**
 * A user profile as sent to /user/update.do and saved as the own row of sys_friend.
 */
public class UserReq {

	private String account;
	private String nickName;
	private Integer sex;
	private String headImg;
	private Integer age;
	private String isUser;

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

	/**
	 * Takes the sex as text ("1" man, "0" woman), as model.User keeps it; blank clears it.
	 */
	public void setSex(String sex) {
		// Trims first, so " 1 " parses to 1 and all-space text counts as blank. Text that is not
		// an int, such as "x", throws NumberFormatException.
		this.sex = (sex == null || sex.trim().length() == 0) ? null : Integer.valueOf(sex.trim());
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getIsUser() {
		return isUser;
	}

	public void setIsUser(String isUser) {
		this.isUser = isUser;
	}
}
