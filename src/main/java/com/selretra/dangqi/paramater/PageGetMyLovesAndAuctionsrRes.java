/*
 * Paged response of LoveView items, typed on both accessors.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.model.LoveView;

public class PageGetMyLovesAndAuctionsrRes  extends  AbstractRes  {
     private PageSupport<LoveView> love;

	public PageSupport<LoveView> getLove() {
		return love;
	}

	public void setLove(PageSupport<LoveView> love) {
		this.love = love;
	}
}
