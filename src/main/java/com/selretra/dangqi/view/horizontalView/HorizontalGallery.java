/*
 * Replaces the Gallery's momentum scroll with one step per fling.
 */
package com.selretra.dangqi.view.horizontalView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves exactly one item per fling, so a swipe turns one picture.
 */
public class HorizontalGallery extends Gallery {

	public HorizontalGallery(Context context) {
		super(context);
	}

	public HorizontalGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A rightward fling (positive velocity) acts like the left arrow key and shows the
		// previous item, and a leftward one shows the next; returning true ends the fling there.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
