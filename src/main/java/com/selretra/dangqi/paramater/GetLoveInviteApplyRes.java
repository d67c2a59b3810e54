/*
 * Response carrying one LoveInviteView, which is null until set.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.model.LoveInviteView;

/**
 * 情侣email寻找
 *
 */
public class GetLoveInviteApplyRes extends AbstractRes {
	private LoveInviteView loveInviteView;

	public LoveInviteView getLoveInviteView() {
		return loveInviteView;
	}

	public void setLoveInviteView(LoveInviteView loveInviteView) {
		this.loveInviteView = loveInviteView;
	}
}
