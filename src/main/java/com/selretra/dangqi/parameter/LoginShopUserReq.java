/*
 * Two-field bean; the password is kept in a plain String field and returned by its getter as
 * given.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /shop/loginShopUser.do.
 */
public class LoginShopUserReq {

	private String loginName;
	private String password;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
