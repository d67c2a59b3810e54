/*
 * Scales pages during swipes using views the adapter registers per position: onPageScrolled
 * shrinks the page at position toward 0.85 and enlarges the next one toward full size as offset
 * goes from 0 to 1. Positions never registered are skipped.
 */
package com.selretra.dangqi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager that zooms pages while they are swiped: the leaving page shrinks, the coming one
 * grows. The adapter registers each page view with setObjectForPosition so it can be found.
 */
public class MyJazzyViewPager extends ViewPager {

	private static final float MIN_SCALE = 0.85f;
	/**
	 * A position keeps the last view registered for it; the map never drops entries.
	 */
	private final Map<Integer, View> pages = new HashMap<Integer, View>();

	public MyJazzyViewPager(Context context) {
		super(context);
	}

	public MyJazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObjectForPosition(View view, int position) {
		pages.put(Integer.valueOf(position), view);
	}

	private View findViewFromObject(int position) {
		return pages.get(Integer.valueOf(position));
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		// Offset 0.4 gives 1 - 0.15 * 0.4 = 0.94 here and 0.85 + 0.06 = 0.91 for the next page.
		scale(findViewFromObject(position), 1 - (1 - MIN_SCALE) * offset);
		scale(findViewFromObject(position + 1), MIN_SCALE + (1 - MIN_SCALE) * offset);
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void scale(View view, float scale) {
		if (view != null) {
			view.setScaleX(scale);
			view.setScaleY(scale);
		}
	}
}
