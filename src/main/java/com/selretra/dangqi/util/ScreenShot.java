/*
 * Draws the window's decor view into an ARGB_8888 bitmap and crops off the top strip whose height
 * SharePreferenceUtil stores as the status bar.
 */
package com.selretra.dangqi.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Picture of the activity's window below the status bar, for sharing.
 */
public class ScreenShot {

	public static Bitmap allScreenShot(Activity activity, SharePreferenceUtil util) {
		View view = activity.getWindow().getDecorView();
		int width = view.getWidth();
		int height = view.getHeight();
		// Before the first layout the view has no size, and createBitmap would throw on zero, so
		// null is returned.
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(full));
		// Clamped to 0..height-1 so at least one row remains; height 1920 and a stored 75 give a
		// 1845-row bitmap.
		int top = Math.max(0, Math.min(util.getStateHeight(), height - 1));
		if (top == 0) {
			return full;
		}
		Bitmap shot = Bitmap.createBitmap(full, 0, top, width, height - top);
		// The uncropped copy is freed here; the caller owns the returned bitmap.
		full.recycle();
		return shot;
	}
}
