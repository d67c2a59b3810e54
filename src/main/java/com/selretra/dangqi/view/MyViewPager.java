/*
 * Plain ViewPager subclass with only the two standard constructors, so layouts can name it.
 */
package com.selretra.dangqi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the shop screen's three tabs (dishes, friends' praises, shop).
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
