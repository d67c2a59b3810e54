/*
 * Mirrors WebView load progress onto a progress bar kept in a static field of ProtocolActivity.
 */
package com.selretra.dangqi.view.webclient;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.selretra.dangqi.activity.setting.ProtocolActivity;

/**
 * Shows page load progress (0 to 100) on ProtocolActivity's progress bar and hides the bar once
 * the page is loaded.
 */
public class MyChrome extends WebChromeClient {

	@Override
	public void onProgressChanged(WebView view, int progress) {
		ProgressBar bar = ProtocolActivity.bar;
		// The static bar may be null when no activity has set it; progress is then ignored.
		if (bar != null) {
			bar.setProgress(progress);
			bar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
		}
	}
}
