/*
 * Shows the user agreement page in a WebView under the title 用户协议, with JavaScript on and custom
 * chrome and view clients attached.
 */
package com.selretra.dangqi.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;

public class ProtocolActivity extends CommonActivity implements View.OnClickListener {
	private WebView web;
	/**
	 * Public and static, so any class can reach the progress bar; findViewById makes it visible
	 * before initView starts loading.
	 */
	public static ProgressBar bar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		findViewById();
		initView();
	}
	
	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);// 标题
		web = (WebView) findViewById(R.id.web);
		bar = (ProgressBar) findViewById(R.id.bar);
		bar.setVisibility(android.view.View.VISIBLE);
		
	}

	@Override
	protected void initView() {
		titleTxt.setText("用户协议");
		// Loading is started before the settings and clients below are applied.
		web.loadUrl("http://protocol.example/userProtocol.html");
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebChromeClient(new MyChrome());
		web.setWebViewClient(new MyViewClient());
		
	}

	@Override
	protected void getData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
