/*
 * Keeps link navigation inside the app's WebView.
 */
package com.selretra.dangqi.view.webclient;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens followed links inside the same WebView instead of an outside browser.
 */
public class MyViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true tells the WebView the link is handled, after loading it into the same
		// view.
		view.loadUrl(url);
		return true;
	}
}
