/*
 * Summarises the current account on one screen. It looks up the account's score through
 * FriendService and its share count in preferences, then maps them with BaseUtil.jiangzhang and
 * BaseUtil.dengji to indices into the Constants icon and caption arrays. The score is also shown
 * zero-padded. Tapping an icon opens WifiSharedActivity, WifiDZActivity or WifiJZActivity. Only
 * WifiJZActivity is handed data (the score as a string), while WifiDZActivity re-reads the share
 * count itself. onResume sets Constants.REDMSG_PAGE to 1 every time the screen returns to the
 * foreground.
 */
package com.selretra.dangqi.wifi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;

import java.text.DecimalFormat;

public class WifiMeActivity extends Activity {

	private Button wmBack;
	private ImageView wmWifi;
	private ImageView wmDZ;
	private ImageView wmJZ;
	private TextView wmDZtx;
	private TextView wmJZtx;

	/**
	 * Filled once in onCreate. The JZ click listener reads this field, so it passes the score as
	 * it was at creation.
	 */
	private int score;
	private TextView loveScoreTx;
	private DecimalFormat df;

	private SharePreferenceUtil util;
	private FriendService friendService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_me_body);

		// The pattern "000" pads to at least three digits: 7 shows as "007" and 42 as "042", while
		// 1234 stays "1234".
		df = new DecimalFormat("000");
		util = new SharePreferenceUtil(WifiMeActivity.this, "DANDQI_INFO");
		friendService = new FriendService(WifiMeActivity.this);
		String account = util.getCurrentAccount();
		// The current account is passed as both arguments to getMeScore.
		score = friendService.getMeScore(account, account);

		wmBack = (Button) findViewById(R.id.me_back);
		wmBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WifiMeActivity.this.finish();
			}
		});

		wmWifi = (ImageView) findViewById(R.id.me_wifi_icon);
		wmWifi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WifiMeActivity.this, WifiSharedActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				WifiMeActivity.this.startActivity(intent);
			}
		});

		wmDZ = (ImageView) findViewById(R.id.me_dz_icon);
		wmJZ = (ImageView) findViewById(R.id.me_jz_icon);

		// Both indices are computed once and used for the images and the captions below, so each
		// icon always matches its caption.
		int dz = BaseUtil.dengji(util.getMyShareCount());
		int jz = BaseUtil.jiangzhang(score);

		wmDZ.setImageResource(Constants.djis[dz]);
		wmJZ.setImageResource(Constants.jzs[jz]);

		wmDZ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WifiMeActivity.this, WifiDZActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				WifiMeActivity.this.startActivity(intent);
			}
		});

		wmJZ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WifiMeActivity.this, WifiJZActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Stringified because WifiJZActivity reads the value with getStringExtra and
				// parses it back with Integer.valueOf.
				intent.putExtra("score", score + "");
				WifiMeActivity.this.startActivity(intent);
			}
		});

		wmDZtx = (TextView) findViewById(R.id.me_dz_tx);
		wmJZtx = (TextView) findViewById(R.id.me_jz_tx);

		wmDZtx.setText(Constants.djts[dz]);
		wmJZtx.setText(Constants.jts[jz]);

		loveScoreTx = (TextView) findViewById(R.id.me_love_score);
		loveScoreTx.setText(df.format(score));

		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Constants.REDMSG_PAGE = 1;
	}

}
