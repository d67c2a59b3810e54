/*
 * Takes the picture from the calling screen's static srcBitmap, chosen by the flag extra, and
 * hands it with the screen measures to Crop_Canvas. onCreate works out imageTop, where the
 * picture's top sits on screen, so that useImage can turn the frame's screen position into a row
 * of the picture. The screen measures come from the preferences and are measured first while the
 * width is still 0. The caller must set its srcBitmap before starting this screen; with none, or a
 * recycled one, the screen just closes.
 */
package com.selretra.dangqi.setting;

import com.selretra.dangqi.view.Crop_Canvas;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selretra.dangqi.R;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;

/**
 * Crops a square head image out of the picture chosen on the first-run screen (flag "initimage",
 * InitImageActivity.srcBitmap) or on the profile (flag "setimage", SetImageActivity.srcBitmap).
 * The picture is shown in Crop_Canvas at full screen width; "use" cuts the framed square,
 * puts it back into the caller's srcBitmap and has the caller upload it.
 */
public class SetCutImageActivity extends Activity {

	private Crop_Canvas canvas;
	private Bitmap source;
	private String flag;
	private SharePreferenceUtil util;
	private int imageTop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_cut_image_body);
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		if (util.getPhoneWidth() == 0) {
			BaseUtil.getScreen(this, util);
		}
		flag = getIntent().getStringExtra("flag");
		source = "initimage".equals(flag) ? InitImageActivity.srcBitmap : SetImageActivity.srcBitmap;
		if (source == null || source.isRecycled()) {
			finish();
			return;
		}
		canvas = (Crop_Canvas) findViewById(R.id.myCanvas);
		canvas.setMyBitmap(source, util.getPhoneHeight(), util.getPhoneWidth(), util.getStateHeight(),
				util.getBackLayoutHeight(), 0);
		// Same offset as Crop_Canvas.setMyBitmap: centred below the status bar and top bar, or 50
		// when the picture is taller than that space.
		int free = util.getPhoneHeight() - util.getStateHeight() - source.getHeight()
				- util.getBackLayoutHeight();
		// Example: screen height 1920, status bar 60, a picture 1080 high and a top bar of 120
		// leave free = 660, so the picture starts 330 down; a 2000-high picture makes free
		// negative and gives 50.
		imageTop = free > 0 ? free / 2 : 50;

		((Button) findViewById(R.id.i_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.i_use)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				useImage();
			}
		});
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Cuts the framed square (the frame of Crop_Canvas: screen width wide, centred in the free
	 * height) out of the picture, kept inside the picture's bounds.
	 */
	private void useImage() {
		// The side is the screen width, shrunk to the picture's shorter side when that is smaller;
		// a 1080 screen and a 900x1200 picture give 900.
		int side = Math.min(util.getPhoneWidth(), Math.min(source.getWidth(), source.getHeight()));
		// The frame's height is the screen width, so frameTop is where the square frame starts, in
		// the same space as imageTop.
		int frameTop = (util.getPhoneHeight() - util.getStateHeight() - util.getPhoneWidth()
				- util.getBackLayoutHeight()) / 2;
		// Frame top minus picture top is the picture row under the frame: with 1920, 60, 1080 and
		// 120, frameTop is 330, and with imageTop 330 the cut starts at row 0.
		int y = frameTop - imageTop;
		// Clamping keeps y + side inside the picture, so createBitmap does not throw.
		y = Math.max(0, Math.min(y, source.getHeight() - side));
		// The cut is always centred across, since the frame spans the whole width.
		int x = Math.max(0, (source.getWidth() - side) / 2);
		Bitmap cut = Bitmap.createBitmap(source, x, y, side, side);
		// createBitmap can hand back the source itself when the cut covers the whole picture;
		// recycling it then would destroy the result, so the source is recycled only when a new
		// bitmap came back.
		if (cut != source) {
			source.recycle();
		}
		if ("initimage".equals(flag)) {
			InitImageActivity.srcBitmap = cut;
			// If the caller's screen is already gone, the square stays in srcBitmap but nothing is
			// uploaded.
			if (InitImageActivity.initImageInstance != null) {
				InitImageActivity.initImageInstance.uploadInitHeadImage();
			}
		} else {
			SetImageActivity.srcBitmap = cut;
			if (SetImageActivity.instance != null) {
				SetImageActivity.instance.uploadHeadImage();
			}
		}
		finish();
	}
}
