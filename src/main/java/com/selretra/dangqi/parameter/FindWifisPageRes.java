/*
 * Wraps one PageWifi model in the common reply; it stays null until set.
 */
package com.selretra.dangqi.parameter;

import com.selretra.dangqi.model.PageWifi;

/**
 * Reply of /wifi/pageFindWifis.do.
 */
public class FindWifisPageRes extends BaseRes {

	private PageWifi wifis;

	public PageWifi getWifis() {
		return wifis;
	}

	public void setWifis(PageWifi wifis) {
		this.wifis = wifis;
	}
}
