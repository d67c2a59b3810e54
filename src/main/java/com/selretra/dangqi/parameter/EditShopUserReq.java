/*
 * Generic one-field update in which flag and content are free text. Nothing here restricts flag to
 * a known field name or checks the form of content.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /shop/editShopUser.do: flag names the field (shopName, shopPhone or remark), content
 * its new value.
 */
public class EditShopUserReq {

	private String loginName;
	private String flag;
	private String content;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
