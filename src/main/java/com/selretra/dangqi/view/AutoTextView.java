/*
 * TextView that animates only the setText call made right after next(): the new text is set, then
 * slides up from one view height below into place over 500 ms.
 */
package com.selretra.dangqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * One-line text that scrolls its next text in from below: call next() and then setText(text).
 */
public class AutoTextView extends TextView {

	/**
	 * One-shot flag; the first setText that sees it clears it, so later text changes appear
	 * without animation.
	 */
	private boolean slideNext;

	public AutoTextView(Context context) {
		super(context);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Makes the following setText slide the new text in from below. */
	public void next() {
		slideNext = true;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		if (slideNext) {
			slideNext = false;
			// Y runs from 1 times the view's own height to 0, from just below to its place; X
			// stays fixed.
			Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
			in.setDuration(500);
			startAnimation(in);
		}
	}
}
