/*
 * Extends BaseRes with one PageWifi value, held by reference and null until the setter runs.
 */
package com.selretra.dangqi.parameter;

import com.selretra.dangqi.model.PageWifi;

/**
 * findnewsharewifispage.do返回的参数实体
 * 
 */
public class FindNewShareWifisPageRes extends BaseRes {

	/**
	 * 返回当前分享wifi的记录
	 */
	private PageWifi wifis;

	public PageWifi getWifis() {
		return wifis;
	}

	public void setWifis(PageWifi wifis) {
		this.wifis = wifis;
	}

}
