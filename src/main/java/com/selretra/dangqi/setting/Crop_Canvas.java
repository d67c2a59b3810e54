/*
 * Shows a bitmap offset right by left and centred vertically, and draws a square crop frame over
 * it. The frame's bounds live in public static fields (top, bottom, left, right, width, height) so
 * other code can read the crop area. setMyBitmap has to run before the first draw, because that
 * draw computes the frame from the sizes it stores.
 */
package com.selretra.dangqi.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Crop_Canvas extends ImageView {
	private Bitmap bitMap = null;
	private RectF src = null;
	private RectF dst = null;
	private RectF ChooseArea = null;
	private Paint mPaint = null;
	private Matrix matrix = null;
	private int phoneHeight,  phoneWidth;
	private boolean firstFlag = false;
	
	public static int top,bottom,right,left,width,height;
	public static int statusBarHeight;
	public static int backLayout;

	public Crop_Canvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Crop_Canvas(Context context) {
		super(context);
		init();
	}

	public void init() {
		dst = new RectF();
		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Style.STROKE);
		ChooseArea = new RectF();
		src = null;
		firstFlag = true;
	}

	public void setMyBitmap(Bitmap bitmap, int height, int width, int statusBarHeight, int back, int left) {
		phoneHeight = height;
		phoneWidth = width;
		Crop_Canvas.statusBarHeight = statusBarHeight;
		Crop_Canvas.backLayout = back;
		Crop_Canvas.left = left;
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		src = new RectF(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
		bitMap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		// Free vertical space below the status bar and the back layout; half of it centres the
		// image, and 50 px is used when the bitmap doesn't fit. Example: 1920 − 50 − 1080 − 150 =
		// 640 gives an offset of 320.
		int traleRight = phoneHeight - statusBarHeight
				- bitmap.getHeight() - back;
		if (traleRight > 0) {
			traleRight = traleRight / 2;
		} else {
			traleRight = 50;
		}
		matrix = this.getImageMatrix();
		matrix.mapRect(dst, src);
		matrix.postTranslate(left, traleRight);
		this.setImageMatrix(matrix);
		this.setImageBitmap(bitMap);
	}
	
	/**
	 * Builds a square frame inset by left on both sides: phoneWidth 1080 and left 40 give right
	 * 1040 and a side of 1000. top centres the square in the same free height used for the image.
	 */
	public void initScaleImage(){
		right = phoneWidth - left;
		width = right - left;
		height = width;
		top = (phoneHeight - statusBarHeight - height - backLayout) / 2;
		bottom = top + height;
		dst.set(left, top, right, bottom);
		ChooseArea = new RectF(dst);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// firstFlag makes the frame compute only once, on the first draw, and switches the stroke
		// colour from black to yellow.
		if(firstFlag){
			initScaleImage();
			firstFlag = false;
			mPaint.setColor(Color.YELLOW);
		}
		canvas.drawRect(ChooseArea, mPaint);
	}
}
