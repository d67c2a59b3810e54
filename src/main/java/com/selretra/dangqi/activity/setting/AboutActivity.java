/*
 * Shows the title and the version name of the installed package, read from the package manager
 * when the screen is built.
 */
package com.selretra.dangqi.activity.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;

/**
 * About screen: app name and installed version.
 */
public class AboutActivity extends CommonActivity implements View.OnClickListener {

	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		version = (TextView) findViewById(R.id.about_version);
	}

	@Override
	protected void initView() {
		titleTxt.setText("关于");
		String name = "";
		try {
			// Looks up this app's own package; flag 0 asks for no extra details.
			name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing package or a null version name both end as the bare label.
		version.setText("版本 " + (name == null ? "" : name));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes the screen.
		case R.id.top_left_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
