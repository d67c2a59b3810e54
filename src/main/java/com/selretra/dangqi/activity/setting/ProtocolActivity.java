/*
 * Shows the user agreement page in a WebView, with a progress bar under the title. findViewById
 * makes the bar visible. initView starts loading the page, enables JavaScript and attaches the
 * custom chrome and view clients. The back button closes the screen.
 */
package com.selretra.dangqi.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.view.webclient.MyChrome;
import com.selretra.dangqi.view.webclient.MyViewClient;

/**
 * 用户协议
 */
public class ProtocolActivity extends CommonActivity implements View.OnClickListener {
    private WebView web;
    /**
     * Static, so code outside this activity can reach it; it refers to the bar of the most
     * recently created instance.
     */
    public static ProgressBar bar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_protocol);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        titleTxt = (TextView) findViewById(R.id.base_title);
        web = (WebView) findViewById(R.id.web);
        bar = (ProgressBar) findViewById(R.id.bar);
        bar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        titleTxt.setText("用户协议");
        web.loadUrl("http://www.app-site.example/userProtocol.html");
        // Overlay scrollbars are drawn inside the content area, so they take up no extra width.
        web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        web.getSettings().setJavaScriptEnabled(true);//设置支持JavaScript
        web.setWebChromeClient(new MyChrome());
        web.setWebViewClient(new MyViewClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_btn:// 返回
                finish();
                break;
            default:
                break;
        }
    }

}
