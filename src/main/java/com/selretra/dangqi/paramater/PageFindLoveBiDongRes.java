/*
 * Paged response of LoveBiDongToUserView items. The getter and setter use raw PageSupport, so the
 * element type is not checked on set.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.model.LoveBiDongToUserView;

public class PageFindLoveBiDongRes  extends  AbstractRes {
     private PageSupport<LoveBiDongToUserView>  loveBiDongs;

	public PageSupport getLoveBiDongs() {
		return loveBiDongs;
	}

	public void setLoveBiDongs(PageSupport loveBiDongs) {
		this.loveBiDongs = loveBiDongs;
	}
     
     
}
