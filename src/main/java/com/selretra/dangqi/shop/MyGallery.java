/*
 * Leaves scrolling and flinging to HorizontalGallery and overrides only the single tap. The tap is
 * routed by the static ACTIVITY_FLAG to the static instance of one of two gallery screens. Those
 * screens must set both the flag and their instance for a tap to do anything.
 */
package com.selretra.dangqi.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.view.horizontalView.HorizontalGallery;

/**
 * Full-screen photo gallery of the older shop screens: one photo per fling. A tap goes to the
 * screen on top (Constants.ACTIVITY_FLAG): a shop message's photos close (1), the photos picked
 * for a post show their bar with delete (2).
 */
public class MyGallery extends HorizontalGallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (Constants.ACTIVITY_FLAG == 1 && ShopListGalleryActivity.instance != null) {
			ShopListGalleryActivity.instance.backBtn();
		} else if (Constants.ACTIVITY_FLAG == 2 && ShopSendGalleryActivity.instance != null) {
			ShopSendGalleryActivity.instance.baseLayoutPopWindow();
		}
		// The tap counts as handled even when no screen matched.
		return true;
	}
}
