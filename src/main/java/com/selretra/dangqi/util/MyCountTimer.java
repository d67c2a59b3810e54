/*
 * Counts down 60 seconds in one-second ticks on a TextView, relabelling it and keeping it disabled
 * on each tick, then putting back the label it had when the timer was built.
 */
package com.selretra.dangqi.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 60-second countdown on the "get SMS code" button. While it runs the button is disabled and shows
 * the string resource formatted with the seconds left; at the end its own text comes back.
 */
public class MyCountTimer extends CountDownTimer {

	private final TextView btn;
	private final int resId;
	private final CharSequence originalText;

	public MyCountTimer(TextView btn, int resId) {
		super(60000, 1000);
		this.btn = btn;
		this.resId = resId;
		// The text at construction time is what onFinish restores.
		this.originalText = btn.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		// resId must take one integer format argument; with 59500 ms left integer division shows
		// 59.
		btn.setText(btn.getContext().getString(resId, millisUntilFinished / 1000));
	}

	@Override
	public void onFinish() {
		btn.setText(originalText);
		btn.setEnabled(true);
	}
}
