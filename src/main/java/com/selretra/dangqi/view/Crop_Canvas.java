/*
 * Shows a bitmap shifted inside the view and strokes a square crop box over it. setMyBitmap must
 * run first: it stores the screen sizes and the left margin, copies the bitmap and translates it.
 * The first onDraw then works out the box from those values, and later draws reuse it. Box edges
 * and sizes live in public static fields that every instance shares.
 */
package com.selretra.dangqi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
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

	private int phoneHeight;
	private int phoneWidth;

	// 矩阵
	private Matrix matrix = null;

	// flag:首次绘制时初始化选取区域
	private boolean firstFlag = false;

	// 上下左右的坐标
	public static int top, left, right, bottom, width, height;

	// 顶部状态栏高度
	public static int statusBarHeight;

	// top side padding space
	public static int backLayout;

	public Crop_Canvas(Context context) {
		super(context);
		init();
	}

	public Crop_Canvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/** 初始化 **/
	public void init() {
		// 新建Rect,用于设置
		dst = new RectF();
		// 设置画笔
		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		// 新建取景框
		ChooseArea = new RectF();
		src = null;
		// 第一次绘制时初始化选取区域
		firstFlag = true;
	}

	/**
	 * 显示位图,并按屏幕尺寸定位
	 */
	public void setMyBitmap(Bitmap temp, int phoneHeight, int phoneWidth, int statusBarHeight, int backLayout, int cutInt) {
		// Assignments through this to statusBarHeight, backLayout and left write static fields, so
		// the last call by any instance wins.
		this.phoneHeight = phoneHeight;
		this.phoneWidth = phoneWidth;
		this.statusBarHeight = statusBarHeight;
		this.backLayout = backLayout;
		this.left = cutInt;
		BitmapDrawable bd = new BitmapDrawable(temp);
		// 图片的范围
		src = new RectF(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
		// 获得图片的可修改副本
		bitMap = temp.copy(Bitmap.Config.ARGB_8888, true);
		// 图片在垂直方向上的偏移,放不下时取50
		int cha = (phoneHeight - statusBarHeight - temp.getHeight() - backLayout);
		// Worked case: height 1920, status bar 60, bitmap 1080 and back layout 120 leave 660, so
		// topIn is 330. When there is no room, the image starts 50 down.
		int topIn;
		if (cha > 0) {
			topIn = cha / 2;
		} else {
			topIn = 50;
		}
		// The translation is added to the view's current image matrix, and setImageMatrix applies
		// it.
		matrix = getImageMatrix();
		// 将图片范围映射到dst
		matrix.mapRect(dst, src);
		// 然后,设置矩阵
		matrix.postTranslate(left, topIn);
		setImageMatrix(matrix);
		// 最后,显示图片
		setImageBitmap(bitMap);
	}

	/**
	 * Builds a square with the margin left on both sides. phoneWidth 1080 and left 40 give right
	 * 1040 and width 1000. With the sizes above, top is (1920-60-1000-120)/2 = 370 and bottom is
	 * 1370.
	 */
	public void initScaleImage() {
		// 左右的距离应该相同,所以:
		int lr = left;
		// 所以,右侧的x坐标
		right = phoneWidth - lr;
		// 宽度
		width = right - lr;
		// 高度和宽度相同
		height = width;
		// 上部的坐标
		top = (phoneHeight - statusBarHeight - height - backLayout) / 2;
		// 下部的坐标
		bottom = top + height;
		// 现在形成的正方形筐，用于决定截图的大小
		dst.set(lr, top, right, bottom);
		// A separate RectF is made, so later changes to dst do not move the drawn box.
		ChooseArea = new RectF(dst);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The image is drawn first so the box lies on top of it.
		super.onDraw(canvas);
		// 第一次进入,初始化选取区域
		if (firstFlag) {
			// 计算选取区域
			initScaleImage();
			// 设置firstFlag,只初始化一次
			firstFlag = false;
			// 选取区域的颜色
			mPaint.setColor(Color.YELLOW);
		}
		canvas.drawRect(ChooseArea, mPaint);
	}
}
