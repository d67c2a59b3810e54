/*
 * Extends BaseRes with one String review status, stored exactly as given and null until set.
 */
package com.selretra.dangqi.parameter;

/**
 * loginshopuser.do返回的参数实体
 * 
 */
public class LoginShopUserRes extends BaseRes{

	/**
	 * 当前登录用户的审核状态
	 */
	private String isCheck;

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}

}
