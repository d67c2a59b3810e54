/*
 * Shows an icon and caption for a score received as the "score" string extra, and forwards the
 * same score to DzShareActivity with flag "jz". The score is mapped through BaseUtil.jiangzhang to
 * one index into Constants.jzs and Constants.jts. WifiMeActivity starts this screen with the score
 * already turned into a string.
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

public class WifiJZActivity extends Activity {
	private ImageView jzIcon;
	private TextView jzTx;
	
	private Button jzBack;
	private Button jz_share;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_me_jz_body);

		jzIcon = (ImageView) findViewById(R.id.jz_icon);
		jzTx = (TextView) findViewById(R.id.jz_tx);
		
		jzBack = (Button) findViewById(R.id.jz_back);
		jzBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WifiJZActivity.this.finish();
			}
		});
		
		// The extra is expected to be a decimal integer string, because Integer.valueOf parses it
		// on the next line.
		final String score = getIntent().getStringExtra("score");
		int jz = BaseUtil.jiangzhang(Integer.valueOf(score));
		
		jz_share = (Button) findViewById(R.id.jz_share);
		jz_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WifiJZActivity.this, DzShareActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The score is forwarded as the exact string it arrived in, under the same "count"
				// key that WifiDZActivity uses.
				i.putExtra("count", score);
				i.putExtra("flag", "jz");
				startActivity(i);
			}
		});
		
		jzIcon.setImageResource(Constants.jzs[jz]);
		// The index from jiangzhang picks both the image and the caption, so jzs and jts must
		// cover every value it returns.
		jzTx.setText(Constants.jts[jz] + "(" + score + ")");

		AppManager.getAppManager().addActivity(this);
	}

}
