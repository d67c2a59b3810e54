/*
 * Shows the about layout, wires the back button to finish and fills the version text from the
 * package manager. It then registers itself with AppManager, like the app's other screens.
 */
package com.selretra.dangqi.setting;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.util.AppManager;

/**
 * About screen of the older app, opened from the settings: the app name and the installed
 * version.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_body);
		((Button) findViewById(R.id.about_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String version = "";
		try {
			// If the lookup throws, version stays empty and the label shows just the prefix.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_version)).setText("版本 " + (version == null ? "" : version));
		AppManager.getAppManager().addActivity(this);
	}
}
