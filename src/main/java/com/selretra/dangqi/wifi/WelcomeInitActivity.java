/*
 * Shows the init_body layout, then after 600 ms opens MainActivity and finishes itself, so going
 * back does not return to this screen.
 */
package com.selretra.dangqi.wifi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.selretra.dangqi.R;

/**
 * 欢迎页面
 * 
 */
public class WelcomeInitActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init_body);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(WelcomeInitActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 600);

	}
}
