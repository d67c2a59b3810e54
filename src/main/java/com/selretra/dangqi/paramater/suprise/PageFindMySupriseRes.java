/*
 * Extends AbstractRes with Suprise models wrapped in PageSupport, the paged counterpart of the
 * list in GetMySupriseInShopRes.
 */
package com.selretra.dangqi.paramater.suprise;

import com.selretra.dangqi.model.Suprise;
import com.selretra.dangqi.paramater.AbstractRes;
import com.selretra.dangqi.paramater.PageSupport;

public class PageFindMySupriseRes extends AbstractRes{

	private PageSupport<Suprise> ps;

	public PageSupport<Suprise> getPs() {
		return ps;
	}

	public void setPs(PageSupport<Suprise> ps) {
		this.ps = ps;
	}
}
