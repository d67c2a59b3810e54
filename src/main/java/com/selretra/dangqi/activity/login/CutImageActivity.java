/*
 * Lets the user confirm a square part of a picked picture. onCreate reads the flag and takes the
 * source bitmap from MyApplication. initView posts showImage, so the frame geometry is set once
 * the canvas has a size, and then hands the bitmap to Crop_Canvas. Confirm runs cut, which reuses
 * that geometry to take the pixels under the square, then stores the result and closes; back only
 * releases the source.
 */
package com.selretra.dangqi.activity.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.view.Crop_Canvas;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picked avatar to the square frame of Crop_Canvas. The source is MyApplication's
 * cutBefore bitmap; the square becomes sureAfter and is written to ICON_PATH as "temp.png" (flag
 * "0", registration) or "<userNo>.png" (flag "1", avatar change). Without a flag (older screens)
 * the source and the result are MyApplication's iconBitmap.
 */
public class CutImageActivity extends CommonActivity implements View.OnClickListener {

	private Crop_Canvas canvas;
	private MyApplication application;
	/**
	 * Null, "0" or "1", read once in onCreate; it decides both where the source comes from and
	 * where the result goes.
	 */
	private String flag;
	private Bitmap source;
	/** Frame geometry in the canvas: left margin of the image and of the square, and its top. */
	private int viewWidth, viewHeight, imageLeft, imageTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_image);
		application = MyApplication.getInstance();
		flag = getIntent().getStringExtra("flag");
		source = flag == null ? application.getIconBitmap() : application.getCutBefore();
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		rightTxt = (TextView) findViewById(R.id.top_right_txt);
		canvas = (Crop_Canvas) findViewById(R.id.cut_canvas);
	}

	@Override
	protected void initView() {
		titleTxt.setText("裁剪头像");
		rightTxt.setText("确定");
		if (source == null) {
			BasicDialog.showToast(this, "请选择一张图片");
			finish();
			return;
		}
		// The frame depends on the canvas size, known once it is laid out.
		canvas.post(new Runnable() {
			@Override
			public void run() {
				showImage();
			}
		});
	}

	/**
	 * Places the image centred in the canvas (or 50 px from the top when it is taller), the same
	 * way Crop_Canvas centres its square.
	 */
	private void showImage() {
		viewWidth = canvas.getWidth();
		viewHeight = canvas.getHeight();
		// Before layout the canvas reports 0, so the screen size stands in and the margins never
		// come from a zero size.
		if (viewWidth <= 0 || viewHeight <= 0) {
			viewWidth = getResources().getDisplayMetrics().widthPixels;
			viewHeight = getResources().getDisplayMetrics().heightPixels;
		}
		// Example: a canvas of 1080 x 1920 and an image of 600 x 800 give imageLeft 240 and
		// imageTop 560; an image wider than the canvas gets 0.
		imageLeft = Math.max(0, (viewWidth - source.getWidth()) / 2);
		int free = viewHeight - source.getHeight();
		imageTop = free > 0 ? free / 2 : 50;
		// init makes the canvas lay its square out again for this size on the next draw.
		canvas.init();
		canvas.setMyBitmap(source, viewHeight, viewWidth, 0, 0, imageLeft);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_btn:
			clearSource();
			finish();
			break;
		case R.id.top_right_btn:
			if (source != null) {
				cut();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Cuts the part of the image under the square, stores it and closes.
	 */
	private void cut() {
		// A confirm before the posted showImage ran would see all margins at zero, so the geometry
		// is set here first.
		if (viewWidth == 0) {
			showImage();
		}
		// With a canvas of 1080 x 1920 and an image of 1080 x 1440: imageLeft is 0, imageTop is
		// 240 and side is 1080.
		int side = Math.min(viewWidth - 2 * imageLeft, Math.min(source.getWidth(), source.getHeight()));
		// The square's top in the canvas less the image's top is the row inside the image: (1920 -
		// 1080) / 2 - 240 = 180, then kept between 0 and 1440 - 1080 = 360.
		int y = (viewHeight - (viewWidth - 2 * imageLeft)) / 2 - imageTop;
		y = Math.max(0, Math.min(y, source.getHeight() - side));
		int x = Math.max(0, (source.getWidth() - side) / 2);
		Bitmap cut = Bitmap.createBitmap(source, x, y, side, side);
		if (flag == null) {
			// createBitmap may return the source itself when the region is the whole bitmap, so
			// the source is recycled only when a different bitmap came back.
			if (cut != source) {
				source.recycle();
			}
			application.setIconBitmap(cut);
		} else {
			application.setSureAfter(cut);
			String name = "1".equals(flag) ? util.getUserNo() + ".png" : "temp.png";
			try {
				save(cut, name);
				// Me and the profile show this path from the caches first: they drop the old picture
				String uri = "file://" + Constants.ICON_PATH + name;
				application.removeCacheImage(Constants.ICON_PATH + name);
				MemoryCacheUtil.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
				DiscCacheUtil.removeFromCache(uri, ImageLoader.getInstance().getDiscCache());
			} catch (IOException e) {
				BasicDialog.showToast(this, "图片保存失败");
				return;
			}
			// Reached only after a successful save; a failed one leaves the screen open with the
			// source kept.
			clearSource();
		}
		finish();
	}

	private void clearSource() {
		// Never recycles the bitmap just stored as sureAfter. It also leaves the source alone when
		// there is no flag, since that source is MyApplication's iconBitmap.
		if (flag != null && source != null && source != application.getSureAfter()) {
			source.recycle();
		}
		if (flag != null) {
			application.setCutBefore(null);
		}
		source = null;
	}

	/**
	 * Overwrites any file of that name. PNG is lossless, so quality 100 has no effect, and the
	 * stream closes even when writing throws.
	 */
	private void save(Bitmap bitmap, String name) throws IOException {
		File dir = new File(Constants.ICON_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
