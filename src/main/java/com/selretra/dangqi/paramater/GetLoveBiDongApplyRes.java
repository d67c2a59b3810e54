/*
 * Response carrying one LoveBiDongView, which is null until set.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.model.LoveBiDongView;

public class GetLoveBiDongApplyRes extends AbstractRes {
    private LoveBiDongView loveBiDongView;

	public LoveBiDongView getLoveBiDongView() {
		return loveBiDongView;
	}

	public void setLoveBiDongView(LoveBiDongView loveBiDongView) {
		this.loveBiDongView = loveBiDongView;
	}
    
}
