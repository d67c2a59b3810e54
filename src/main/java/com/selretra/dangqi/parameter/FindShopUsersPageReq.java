/*
 * Carries only a page index and no page size. The index is a primitive int that reads 0 when
 * unset, so an unset request asks for index 0.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /shop/pageFindShopUsers.do: shop owners by login name.
 */
public class FindShopUsersPageReq {

	private String loginName;
	private int pageIndex;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
