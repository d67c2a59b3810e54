/*
 * Animates a TextView from 0 up to a target integer. On each CountDownTimer tick it derives the
 * shown value from the elapsed time, and on finish it writes the exact target.
 */
package com.selretra.dangqi.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts a number up from 0 to its value in a TextView over the given time (earnings, scores).
 */
public class DanceWageTimer extends CountDownTimer {

	private final long millisInFuture;
	private final TextView textView;
	private final int value;
	/** Shows two decimals while counting when true, whole numbers otherwise. */
	private final boolean decimal;

	public DanceWageTimer(long millisInFuture, long countDownInterval, TextView textView, int value) {
		this(false, millisInFuture, countDownInterval, textView, value);
	}

	public DanceWageTimer(boolean decimal, long millisInFuture, long countDownInterval, TextView textView,
			int value) {
		super(millisInFuture, countDownInterval);
		this.decimal = decimal;
		this.millisInFuture = millisInFuture;
		this.textView = textView;
		this.value = value;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Elapsed fraction times value, in double: for value 100 over 2000 ms with 500 ms left,
		// 100 × 1500 / 2000 = 75.
		double shown = (double) value * (millisInFuture - millisUntilFinished) / millisInFuture;
		show(shown);
	}

	@Override
	public void onFinish() {
		// Ticks may stop short of zero, so the final value is written here.
		show(value);
	}

	private void show(double shown) {
		if (decimal) {
			textView.setText(String.format(Locale.US, "%.2f", shown));
		} else {
			// The cast truncates, so 74.9 shows as 74.
			textView.setText(String.valueOf((int) shown));
		}
	}
}
