/*
 * Shows an icon and caption chosen from the share count stored in the "DANDQI_INFO" preferences,
 * with a button that opens DzShareActivity carrying that count. onCreate reads the count once and
 * maps it through BaseUtil.dengji to one index shared by Constants.djis and Constants.djts. It
 * then registers the screen with AppManager.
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
import com.selretra.dangqi.setting.DzShareActivity;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;

public class WifiDZActivity extends Activity {
	private ImageView dzIcon;
	private TextView dzTx;

	private Button dz_back;
	private Button dz_share;
	private SharePreferenceUtil util;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_me_dz_body);

		util = new SharePreferenceUtil(WifiDZActivity.this, "DANDQI_INFO");

		dzIcon = (ImageView) findViewById(R.id.dz_icon);
		dzTx = (TextView) findViewById(R.id.dz_tx);

		// Declared final so the share listener can capture it. The value is fixed when the screen
		// is created and is not re-read on later clicks.
		final int count = util.getMyShareCount();
		int dz = BaseUtil.dengji(count);

		dz_back = (Button) findViewById(R.id.dz_back);
		dz_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		dz_share = (Button) findViewById(R.id.dz_share);
		dz_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(WifiDZActivity.this, DzShareActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The count is sent as a string, and the "dz" flag tells DzShareActivity that this
				// call came from here rather than from WifiJZActivity, which sends "jz".
				i.putExtra("count", count + "");
				i.putExtra("flag", "dz");
				startActivity(i);
			}
		});

		dzIcon.setImageResource(Constants.djis[dz]);
		// One index selects both the image and the caption, so both arrays need an entry for every
		// value dengji can return. The raw count follows in parentheses, so a count of 12 shows as
		// the caption plus "(12)".
		dzTx.setText(Constants.djts[dz] + "(" + count + ")");

		AppManager.getAppManager().addActivity(this);
	}

}
