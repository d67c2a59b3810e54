/*
 * Plain bean. The account list is held by reference, and each value, flag included, is stored
 * unchanged as text.
 */
package com.selretra.dangqi.parameter;

import java.util.List;

/**
 * Request of /friend/getUsersByNos.do: the profiles of these accounts; flag "1" marks the last
 * (short) page, sex is the own sex when known.
 */
public class FindUsersReq {

	private List<String> userAccounts;
	private String flag;
	private String account;
	/**
	 * A boxed Integer, so null can mark the own sex as unknown; a primitive here would read 0
	 * instead.
	 */
	private Integer sex;

	public List<String> getUserAccounts() {
		return userAccounts;
	}

	public void setUserAccounts(List<String> userAccounts) {
		this.userAccounts = userAccounts;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}
}
