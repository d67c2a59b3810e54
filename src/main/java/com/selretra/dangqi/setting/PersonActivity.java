/*
 * Shows the signed-in account's profile: a rounded large avatar, nickname, score padded to three
 * digits with a badge image, sex icon and age. The avatar is looked up in the application's image
 * cache under account + "-big-r". Failing that, it is read from account + "-big.png" under the
 * base path, rounded and cached. Failing that too, MeBigIconTask downloads it from
 * HttpUtil.HEAD_URL plus the stored head-image name. onResume reloads the avatar and reads the
 * profile from FriendService, asking the server through getUserInfo only when nothing is stored
 * locally. Tapping the avatar opens a full-screen popup whose BigIconView gets screen metrics
 * saved in SharePreferenceUtil.
 */
package com.selretra.dangqi.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.conver.UserConver;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.parameter.GetUserInfoReq;
import com.selretra.dangqi.parameter.GetUserInfoRes;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.text.DecimalFormat;

@SuppressWarnings("deprecation")
public class PersonActivity extends Activity {

	private ImageView icon;
	private ImageView wm_jz;
	private TextView name;
	private TextView scope;
	private TextView age;
	private ImageView sexImage;
	private Button wm_back;
	private MyApplication application;
	private String meNo;
	private SharePreferenceUtil util;
	private ImageView wm_edit_icon;
	private ImageView wm_edit_name;
	private FriendService friendService;
	/**
	 * Profile of the current account. It stays null until onResume reads it from FriendService or
	 * getUserInfo fills it, and the edit-name click does nothing while it is null.
	 */
	private Friend meDTO;
	/**
	 * Pads the score to at least three digits, so 7 shows as 007 and 1234 stays 1234.
	 */
	private DecimalFormat df;
	private Button btn;// 大图弹出窗口关闭按钮
	private BigIconView bv;// 大图
	private ImageView defaultIcon;// 头像

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		df = new DecimalFormat("000");
		application = MyApplication.getInstance();
		setContentView(R.layout.person_body);

		util = new SharePreferenceUtil(PersonActivity.this,
				"DANDQI_INFO");
		friendService = new FriendService(PersonActivity.this);

		icon = (ImageView) findViewById(R.id.wm_icon);
		// Exposes this avatar view through the static Constants.ME_ICON, so it is reachable
		// outside this activity.
		Constants.ME_ICON = icon;
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				openBigImage();

			}
		});
		wm_jz = (ImageView) findViewById(R.id.wm_jz);
		name = (TextView) findViewById(R.id.wm_name);
		scope = (TextView) findViewById(R.id.wm_score);
		age = (TextView) findViewById(R.id.wm_age);
		sexImage = (ImageView) findViewById(R.id.wm_sex);

		wm_edit_icon = (ImageView) findViewById(R.id.wm_edit_icon);
		wm_edit_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(PersonActivity.this,
						SetImageActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});

		wm_edit_name = (ImageView) findViewById(R.id.wm_edit_name);
		wm_edit_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (meDTO != null) {
					Intent i = new Intent(PersonActivity.this,
							EditPersonActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("friend", meDTO);
					startActivity(i);
				}
			}
		});

		// At creation the cached or on-disk rounded avatar is used. It is downloaded only when
		// neither exists and a head-image name is stored, and the account is passed so the task
		// knows which file and cache key to write.
		meNo = util.getCurrentAccount();
		Bitmap bitmap = getLocalBigRoundBitmap(meNo);
		if (bitmap == null) {
			if (!BaseUtil.isEmpty(util.getCurrentHeadImg())) {
				MeBigIconTask loadTask = new MeBigIconTask();
				loadTask.execute(HttpUtil.HEAD_URL + util.getCurrentHeadImg(),
						meNo);
			}
		} else {
			icon.setImageBitmap(bitmap);
		}

		wm_back = (Button) findViewById(R.id.wm_back);
		wm_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		AppManager.getAppManager().addActivity(this);

	}

	/** 读取保存的大头像并转成圆角 **/
	public Bitmap getLocalBigRoundBitmap(String no) {
		// Two-level lookup: first the rounded copy cached under no + "-big-r", then the raw no +
		// "-big.png" from the base path, which is rounded and cached under that key. It returns
		// null when neither exists or reading throws.
		Bitmap bitmap = application.getImage(no + "-big-r");
		Bitmap roundBitmap = null;
		if (bitmap == null) {
			try {
				bitmap = ImageUtil.readIcon(application.getBasePath(),
						no + "-big.png");
				if (bitmap != null) {
					roundBitmap = ImageUtil.getRoundImage(bitmap);
					application.cacheImage(no + "-big-r",
							roundBitmap);
					// The source is recycled only after rounding, because the rounded copy is what
					// gets cached and returned.
					bitmap.recycle();
					return roundBitmap;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			roundBitmap = bitmap;
		}

		return roundBitmap;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the shared Constants.REDMSG_PAGE value to 1 each time this screen returns to the
		// front.
		Constants.REDMSG_PAGE = 1;
		// 重新进入此界面时刷新头像
		Bitmap b = getLocalBigRoundBitmap(meNo);
		if (b != null) {
			icon.setImageBitmap(b);
		}
		// The profile is read locally with the current account as both arguments. Only when that
		// yields null is the server asked, and getUserInfo then fills the views asynchronously.
		meDTO = friendService.getFriend(meNo, meNo);
		if (meDTO == null) {
			getUserInfo();
		} else {
			setViewData(meDTO);
		}

	}

	/** dp转px **/
	@SuppressWarnings("static-access")
	public void Dp2Px(final float dp) {
		// Rounds to the nearest pixel: 50dp at density 2.0 gives 100 + 0.5, which truncates to
		// 100. The result is stored as the back-bar height, not returned.
		final float scale = this.getResources().getDisplayMetrics().density;
		int heightScreen = (int) (dp * scale + 0.5f);
		util.setBackLayoutHeight(heightScreen);
	}

	/** 获取状态栏高度 **/
	public void getStateScreen() {
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible window frame is taken as the status bar height and stored in
		// preferences.
		int statusBarHeight = frame.top;
		util.setStateHeight(statusBarHeight);
	}

	/** 点击头像显示大图 **/
	private void openBigImage() {
		// 弹出popupWindow
		if (util.getPhoneHeight() == 0) {
			// Screen size, back-bar height and status bar height are each measured only while
			// their stored value is still 0, so later taps reuse the saved values.
			BaseUtil.getScreen(this, util);
		}

		if (util.getBackLayoutHeight() == 0) {
			Dp2Px(50f);
		}

		if (util.getStateHeight() == 0) {
			getStateScreen();
		}
		// BigIconView reads these as static fields, so they are set before inflating
		// big_icon_popup creates the view.
		BigIconView.heightScreen = util.getPhoneHeight();
		BigIconView.widthScreen = util.getPhoneWidth();
		BigIconView.stateBarHeight = util.getStateHeight();
		BigIconView.baseLayoutHeight = util.getBackLayoutHeight();

		View bigwin = LayoutInflater.from(PersonActivity.this).inflate(
				R.layout.big_icon_popup, null);

		btn = (Button) bigwin.findViewById(R.id.big_back);
		bv = (BigIconView) bigwin.findViewById(R.id.big_icon);
		defaultIcon = (ImageView) bigwin.findViewById(R.id.big_default);

		// The popup uses a separate cache key, account + "-big", which holds the file scaled to
		// the screen width rather than the rounded copy.
		Bitmap bitmap = application.getImage(util.getCurrentAccount()
				+ "-big");
		if (bitmap == null) {
			try {
				Bitmap bp = ImageUtil.readIcon(application.getBasePath(), util
						.getCurrentAccount() + "-big.png");

				if (bp != null) {
					bitmap = ImageUtil.zoomScaleImageByWidth(bp,
							util.getPhoneWidth());
					application.cacheImage(util.getCurrentAccount()
							+ "-big", bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// When no large image is available, the popup shows the plain cached avatar (keyed by the
		// bare account) in defaultIcon and shows a toast.
		if (bitmap != null) {
			bv.setVisibility(View.VISIBLE);
			defaultIcon.setVisibility(View.GONE);
			bv.setMyBigView(bitmap);
		} else {
			bv.setVisibility(View.GONE);
			defaultIcon.setVisibility(View.VISIBLE);
			bitmap = application.getImage(util.getCurrentAccount());
			if (bitmap != null) {
				defaultIcon.setImageBitmap(bitmap);
			}
			BasicDialog.showToast(PersonActivity.this, "加载原图失败");
		}

		// The popup fills the screen, is focusable so it takes input, and is closed by the
		// big_back button.
		final PopupWindow bigPopup = new PopupWindow(bigwin,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		bigPopup.setFocusable(true);
		bigPopup.setAnimationStyle(R.style.inToOut_anim);
		bigPopup.showAtLocation(bigwin, Gravity.CENTER, 0, 0);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bigPopup.isShowing())
					bigPopup.dismiss();
			}
		});

	}

	public void setViewData(Friend friend) {
		name.setText(friend.getNickName());
		// BaseUtil.jiangzhang maps the score to an index into Constants.jzs for the badge. A null
		// score shows 000 and jz_1.
		if (friend.getScore() != null) {
			scope.setText(df.format(friend.getScore()));
			int i = BaseUtil.jiangzhang(friend.getScore());
			wm_jz.setImageResource(Constants.jzs[i]);
		} else {
			scope.setText("000");
			wm_jz.setImageResource(R.drawable.jz_1);
		}

		// Only a sex value of 1 shows the man icon; null or any other value shows women.
		if (friend.getSex() != null && friend.getSex() == 1) {
			sexImage.setImageResource(R.drawable.man);
		} else {
			sexImage.setImageResource(R.drawable.women);
		}

		// The age view is hidden when age is null.
		if (friend.getAge() != null) {
			age.setText(friend.getAge() + "");
			age.setVisibility(View.VISIBLE);
		} else {
			age.setVisibility(View.GONE);
		}
	}

	/** 从服务器读取用户信息 **/
	public void getUserInfo() {
		GetUserInfoReq userInfoReq = new GetUserInfoReq();
		userInfoReq.setUserAccount(util.getCurrentAccount());
		// The JSON body carries only the current account. Only the success callback is handled,
		// and a response code other than Constants.SUCCESS leaves the views unchanged.
		HttpAsyncUtil.postJsonStr(PersonActivity.this, HttpUtil.BASE_URL
				+ "/user/getUserInfo.do", GsonUtil.beanTojsonStr(userInfoReq),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String userinfoStr) {
						super.onSuccess(userinfoStr);
						GetUserInfoRes userRes = GsonUtil.jsonStrToBean(
								userinfoStr, GetUserInfoRes.class);
						if (Constants.SUCCESS == userRes.getCode()) {
							// An existing meDTO is reused and filled in place by UserConver. It is
							// shown, then the response is saved through FriendService under the
							// current account.
							if (meDTO == null)
								meDTO = new Friend();
							// 数据转换
							UserConver.ResToFriend(userRes, meDTO);
							setViewData(meDTO);
							// 保存到数据库
							friendService.saveFriendInfo(
									util.getCurrentAccount(), userRes);

						}

					}

				});
	}

	/**
	 * Downloads the large avatar off the UI thread. The params are the image URL and then the
	 * account, which doInBackground keeps in a field for onPostExecute.
	 */
	class MeBigIconTask extends AsyncTask<Object, Void, Bitmap> {

		String account;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap resultBitmap = null;
			String url = (String) params[0];
			account = (String) params[1];
			// An empty URL yields null, and onPostExecute then changes nothing.
			if (!BaseUtil.isEmpty(url)) {
				resultBitmap = ImageUtil.loadImage(url);
			}
			return resultBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap resultBitmap) {
			if (resultBitmap != null) {
				try {
					// The raw download is written as account + "-big.png" under the SD base path.
					// A write failure is only logged, and the avatar is still rounded and shown.
					ImageUtil.saveFileToSdCard(resultBitmap,
							application.getSDBasePath(), account
									+ "-big.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				Bitmap b = ImageUtil.getRoundImage(resultBitmap);
				application.cacheImage(account + "-big-r", b);
				icon.setImageBitmap(b);
				// Recycled after rounding, since only the rounded copy is cached and displayed.
				resultBitmap.recycle();
			}
		}
	}
}
