/*
 * Draws a bitmap through its own matrix and lets the user drag it sideways with one finger or
 * pinch-zoom it with two. Each move builds a candidate in matrixTemp from savedMatrix, the
 * snapshot taken when a finger went down. checkTranslate or checkScale tests the candidate, and it
 * is copied into matrix only when the check returns false. When a finger lifts, the image snaps:
 * if it is narrower than the screen it goes back to startMatrix, otherwise it is shifted so its
 * edges cover both sides of the screen. The static screen sizes must be set before setMyBigView,
 * which fixes the start position.
 */
package com.selretra.dangqi.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

public class BigIconView extends ImageView {
	private Bitmap bitmap;

	float x_down = 0;
	float y_down = 0;

	public static int heightScreen;
	public static int widthScreen;
	public static int baseLayoutHeight;
	public static int stateBarHeight;
	
	Matrix matrix = new Matrix();
	Matrix matrixTemp = new Matrix();
	Matrix savedMatrix = new Matrix();
	
	Matrix startMatrix = new Matrix();

	float x1;
	float x2;
	double width;

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	int mode = NONE;

	PointF mid = new PointF();
	float oldDist = 1f;

	boolean isOk = false;

	public BigIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
	}

	public BigIconView(Context context) {
		super(context);
		matrix = new Matrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			mode = DRAG;

			x_down = event.getX();
			y_down = event.getY();

			savedMatrix.set(matrix);
			break;

		// Relies on width, x1 and x2 as left by the last check during the move. With widthScreen
		// 1080, x1 = 40 shifts the image left by 40, and x2 = 1000 shifts it right by 80.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (width < widthScreen) {
				matrix.set(startMatrix);
				invalidate();
			} else {

				if (x1 > 0) {
					matrixTemp.postTranslate(-x1, 0);
					matrix.set(matrixTemp);
					invalidate();
				} else if (x2 < widthScreen) {
					matrixTemp.postTranslate(widthScreen - x2, 0);
					matrix.set(matrixTemp);
					invalidate();
				}
			}
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = ZOOM;
			oldDist = spacing(event);
			savedMatrix.set(matrix);
			midPoint(mid, event);
			break;
		case MotionEvent.ACTION_MOVE: {
			if (mode == DRAG) {
				matrixTemp.set(savedMatrix);
				// Only the x offset is applied, so vertical finger motion is ignored.
				matrixTemp.postTranslate(event.getX() - x_down, 0);
				isOk = checkTranslate();
				if (!isOk) {
					matrix.set(matrixTemp);
					invalidate();
				}
			} else if (mode == ZOOM) {
				matrixTemp.set(savedMatrix);
				float newDist = spacing(event);
				// Ratio of the current finger distance to the distance at pointer down; for
				// example, 300/200 scales by 1.5 about the midpoint saved then.
				float scale = newDist / oldDist;
				matrixTemp.postScale(scale, scale, mid.x, mid.y);
				isOk = checkScale();
				if (!isOk) {
					matrix.set(matrixTemp);
					invalidate();
				}
			}
			break;
		}
		}
		return true;
	}

	/**
	 * Maps the ends of the bitmap's top edge, (0,0) and (bitmapWidth,0), through matrixTemp to get
	 * the on-screen x1, x2 and the displayed width. It returns true, meaning reject, when the
	 * width is below three quarters of the screen or above twice it. The division is integer:
	 * widthScreen 1080 gives 1080/4*3 = 810, so widths from 810 to 2160 pass.
	 */
	private boolean checkScale() {
		float[] f = new float[9];
		matrixTemp.getValues(f);

		int x = 0;
		int y = 0;
		x1 = f[0] * x + f[1] * y + f[2];
		x2 = f[0] * bitmap.getWidth() + f[1] * y + f[2];
		float y1 = f[3] * x + f[4] * y + f[5];
		float y2 = f[3] * bitmap.getWidth() + f[4] * y + f[5];

		width = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		return width < (widthScreen / 4 * 3) || width > (widthScreen * 2) ? true
				: false;
	}

	/**
	 * Uses the same edge mapping and rejects a drag that moves the left edge past three quarters
	 * of the screen or the right edge left of the remaining quarter. At 1080 px wide, x1 must stay
	 * at or below 810 and x2 at or above 270.
	 */
	private boolean checkTranslate() {
		float[] f = new float[9];
		matrixTemp.getValues(f);
		int x = 0;
		int y = 0;
		x1 = f[0] * x + f[1] * y + f[2];
		x2 = f[0] * bitmap.getWidth() + f[1] * y + f[2];
		float y1 = f[3] * x + f[4] * y + f[5];
		float y2 = f[3] * bitmap.getWidth() + f[4] * y + f[5];
		width = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));

		return x1 > (widthScreen / 4 * 3)
				|| x2 < (widthScreen - (widthScreen / 4 * 3));
	}

	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.save();
			canvas.drawBitmap(bitmap, matrix, null);
			canvas.restore();
		}
	}

	public void setMyBigView(Bitmap m) {
		// Centres the image vertically in the height left after the status bar and base layout.
		// postTranslate adds to the current matrix, so each call shifts the image further by the
		// computed offset.
		matrix.postTranslate(0, (heightScreen - m.getHeight() - stateBarHeight - baseLayoutHeight)/2);
		startMatrix.set(matrix);
		bitmap = m.copy(Bitmap.Config.ARGB_8888, true);
		setImageMatrix(startMatrix);
		setImageBitmap(bitmap);
	}
}
