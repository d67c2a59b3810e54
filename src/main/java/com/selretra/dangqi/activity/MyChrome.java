/*
 * Mirrors each WebView load progress value onto ProtocolActivity's static progress bar.
 */
package com.selretra.dangqi.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyChrome extends WebChromeClient {

	@Override
	public void onProgressChanged(WebView view, int progress) {
		ProtocolActivity.bar.setProgress(progress);
	}

}
