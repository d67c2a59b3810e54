/*
 * Profile update bean in which age and sex are boxed Integers and may be null, where primitives
 * would read 0. isOne is text. Compared with UserReq, it has remark and isOne but no head image
 * field.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /user/updateUser.do: the editable profile fields.
 */
public class UpdateUserReq {

	private String account;
	private String nickName;
	private Integer age;
	private String remark;
	private String isOne;
	private Integer sex;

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

	public String getIsOne() {
		return isOne;
	}

	public void setIsOne(String isOne) {
		this.isOne = isOne;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}
}
