/*
 * Shows the splash, starts the periodic version check and then opens TabBaseActivity. onCreate
 * either posts gotoMain on the handler or runs it at once, and onDestroy takes it off the handler
 * again.
 */
package com.selretra.dangqi.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.main.TabBaseActivity;
import com.selretra.dangqi.util.AndroidUtil;
import com.selretra.dangqi.util.CheckVersionService;
import com.selretra.dangqi.util.CheckVersionUtil;

/**
 * Launcher splash. Waits a moment on a cold start, or goes straight on when opened with
 * isNeetLongTime=false (after registration), then opens the tab host and closes. Stores the
 * screen size the screens lay out with.
 */
public class WelcomeActivity extends CommonActivity {

	/** Splash time on a cold start, in milliseconds. */
	private static final long LONG_TIME = 2500;

	/**
	 * Shared by the delayed and the immediate path; it finishes the splash so back does not return
	 * to it.
	 */
	private final Runnable gotoMain = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(WelcomeActivity.this, TabBaseActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		AndroidUtil.getScreen(this, util);
		handler = new Handler();
		// the version check whose result the shops tab offers (twice a day, as the older launcher has it)
		CheckVersionUtil.startCheckService(this, 43200, CheckVersionService.class, CheckVersionService.ACTION);
		// The extra defaults to true, so a plain launch gets the 2.5 s wait; only an explicit
		// false skips it.
		if (getIntent().getBooleanExtra("isNeetLongTime", true)) {
			handler.postDelayed(gotoMain, LONG_TIME);
		} else {
			// Run directly rather than posted, so the tabs open from within onCreate and the
			// splash closes without a wait.
			gotoMain.run();
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving during the wait must not open the tabs afterwards.
		handler.removeCallbacks(gotoMain);
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
	}
}
