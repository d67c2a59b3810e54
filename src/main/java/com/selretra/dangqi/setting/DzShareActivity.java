/*
 * Shows the current user's achievement card: the round avatar, plus a badge image and text chosen
 * from the intent extras flag and count. The "more" button opens a FindShareWindow. Either share
 * item takes a screenshot and passes it to MainActivity.instance.sendPicTowx, after which the
 * activity finishes. The avatar comes from an in-memory cache keyed by account + "-big-r". On a
 * miss it falls back to the file account + "-big.png" under the app base path, and the rounded
 * result is cached for next time.
 */
package com.selretra.dangqi.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.ScreenShot;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.wifi.FindShareWindow;
import com.selretra.dangqi.wifi.MainActivity;

public class DzShareActivity extends Activity {

	private Button back, more;

	private ImageView dz_share_icon, dz_share_jz;

	private TextView dz_share_name, dz_share_count, dz_share_title;

	private FindShareWindow menuWindow;

	private MyApplication application;

	private TextView dz_share_jt;

	private String flag;

	private String count;
	
	private SharePreferenceUtil util;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dz_share_body);
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		application = MyApplication.getInstance();
		Intent i = this.getIntent();
		flag = i.getStringExtra("flag");
		count = i.getStringExtra("count");

		dz_share_icon = (ImageView) findViewById(R.id.dz_share_icon);
		// A cached bitmap is shown directly. On a miss the file is read, rounded, shown and
		// cached, and the unrounded bitmap is recycled; if no file is read, no avatar is set.
		Bitmap bitmap = application.getImage(util.getCurrentAccount()+"-big-r");

		if (bitmap == null) {
			try {
				bitmap = ImageUtil.readIcon(application.getBasePath(),
						util.getCurrentAccount()+"-big.png");
				if(bitmap != null){
					Bitmap rb = ImageUtil.getRoundImage(bitmap);
					dz_share_icon
							.setImageBitmap(rb);
					application.cacheImage(
							util.getCurrentAccount()+"-big-r", rb);
					bitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			dz_share_icon.setImageBitmap(bitmap);
		}

		dz_share_jz = (ImageView) findViewById(R.id.dz_share_jz);
		dz_share_name = (TextView) findViewById(R.id.dz_share_name);

		dz_share_count = (TextView) findViewById(R.id.dz_share_count);
		dz_share_jt = (TextView) findViewById(R.id.dz_share_jt);

		dz_share_title = (TextView) findViewById(R.id.dz_share_title);
		// For "dz", count maps to a level index into Constants.djis and djts, and coins are shown
		// as count × 300 (5 gives 1500). Any other flag maps count to a medal index into jzs and
		// jts. count must parse as an integer, or Integer.valueOf throws NumberFormatException.
		if ("dz".equals(flag)) {
			int dz = BaseUtil.dengji(Integer.valueOf(count));
			dz_share_jz.setImageResource(Constants.djis[dz]);
			dz_share_title.setText(Constants.djts[dz]);
			dz_share_name.setText("挖掘分享Wifi数量:" + count);
			dz_share_count.setVisibility(View.VISIBLE);
			dz_share_count.setText("共获得了"
					+ (Integer.valueOf(count).intValue() * 300) + "金币");
			dz_share_jt.setText("每天拥有可结交Ta的" + BaseUtil.peidui(dz) + "次机会");
		} else {
			int jz = BaseUtil.jiangzhang(Integer.valueOf(count));
			dz_share_jz.setImageResource(Constants.jzs[jz]);
			dz_share_title.setText("约猫");
			dz_share_name.setText("喜欢我的人数：" + count);
			dz_share_count.setVisibility(View.GONE);
			dz_share_jt.setText("获得了\"" + Constants.jts[jz] + "\"勋章");
		}

		back = (Button) findViewById(R.id.dz_share_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DzShareActivity.this.finish();
			}
		});

		more = (Button) findViewById(R.id.dz_share_more);
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The status bar height is measured and stored in preferences only while the
				// stored value is 0. The menu is then placed top-right just below the status bar,
				// 3/5 of the phone width wide.
				int stateHeight = util.getStateHeight();
				if (stateHeight == 0) {
					getStateScreen();
				}
				menuWindow = new FindShareWindow(DzShareActivity.this, itemsOnClick,util.
						getPhoneWidth() * 3 / 5);
				menuWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0,
						util.getStateHeight());
			}
		});
		AppManager.getAppManager().addActivity(DzShareActivity.this);
	}

	/**
	 * The top of the window's visible display frame is taken as the status bar height.
	 */
	public void getStateScreen() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		util.setStateHeight(frame.top);
	}
	
	/**
	 * f_friend_j sends the screenshot with 0 and f_friend with 1. The menu is dismissed before the
	 * screenshot is taken, and any click finishes the activity, including ids not matched.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			Bitmap bmp = null;
			switch (v.getId()) {
			case R.id.f_friend_j:
				bmp = ScreenShot.allScreenShot(DzShareActivity.this, util);
				MainActivity.instance.sendPicTowx(bmp, 0);
				break;
			case R.id.f_friend:
				bmp = ScreenShot.allScreenShot(DzShareActivity.this, util);
				MainActivity.instance.sendPicTowx(bmp, 1);
				break;
			}
			finish();
		}
	};
}
