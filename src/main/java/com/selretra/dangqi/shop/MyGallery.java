package com.selretra.dangqi.shop;

import android.content.Context;
import android.util.AttributeSet;

import com.selretra.dangqi.view.horizontalView.HorizontalGallery;

/**
 * Full-screen photo gallery of the older shop screens: one photo per fling.
 */
public class MyGallery extends HorizontalGallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
