/*
 * Builds a screen whose four tappable rows share the same download link, title and summary: two
 * send a WeChat web-page message with a 70x70 thumbnail, one shares to QQ through QQShare and one
 * shares to Qzone through Tencent. onCreate creates the Tencent instance. It also creates the
 * shared QQAuth in QQLoginActivity if that is still null, so QQShare can be built from its token.
 * The QQ and Qzone shares each start on a new thread. Their completion callbacks post a message
 * code to a Handler made in onCreate, which shows the matching toast, while cancel and error
 * callbacks do nothing.
 */
package com.selretra.dangqi.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.main.QQLoginActivity;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.wifi.MainActivity;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 分享app
 */
public class SetShareActivity extends Activity {
	private Button back;
	private LinearLayout wQzone,wWeixin,wWeixinRound,wQq;
	private Handler handler;
	
	private Tencent tencent;
	private QQShare mQQShare = null;
	/**
	 * Passed unchanged as the QQ share extra int; nothing here changes it from 0.
	 */
	private int mExtarFlag = 0;
	/**
	 * Lowest value of getWXAppSupportAPI() for which the timeline scene is chosen; below it the
	 * same message goes to a chat session instead.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_share_body);
		
		tencent = Tencent.createInstance(QQLoginActivity.APP_ID, this);
		// QQAuth is a static shared with QQLoginActivity; creating it here only when absent reuses
		// an existing instance and keeps getQQToken() below from being called on null.
		if (QQLoginActivity.mQQAuth == null) {
			QQLoginActivity.mQQAuth = QQAuth.createInstance(QQLoginActivity.APP_ID, this);
		}
		mQQShare = new QQShare(SetShareActivity.this, QQLoginActivity.mQQAuth.getQQToken());
		
		back = (Button)findViewById(R.id.fx_back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SetShareActivity.this.finish();
			}
		});
		
		// Created on the UI thread in onCreate, so the share threads can post here to show toasts;
		// 1622 means Qzone completed and 1638 means QQ completed, matching the codes sent in
		// doShareToQzone and doShareToQQ, and other codes are ignored.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1622:
						BasicDialog.showToast(SetShareActivity.this, "分享成功");
						break;
					case 1638:
						BasicDialog.showToast(SetShareActivity.this, "发送成功");
						break;
				}
			}
		};
		
		wWeixin = (LinearLayout)findViewById(R.id.fx_weixin);
		wWeixin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = HttpUtil.DOWNLOAD_URL;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "约猫-在'擦肩而过'中交友";
				msg.description = "现实生活场景互动的时尚交友应用，是现代喵星人的交友必备--见面发情“喵一喵”！";
				// Decodes the full drawable, scales a 70x70 copy for the thumbnail and recycles
				// the original; the flag passed to bmpToByteArray is handed to ImageUtil as is.
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.wx_fx);
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 70, 70, true);
				bmp.recycle();
				msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as a per-request transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// WXSceneSession sends to a single chat, unlike the timeline choice in the next
				// handler.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				MainActivity.api.sendReq(req);
			}
		});
		
		wWeixinRound = (LinearLayout)findViewById(R.id.fx_weixin_round);
		wWeixinRound.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = HttpUtil.DOWNLOAD_URL;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "约猫-在'擦肩而过'中交友";
				msg.description = "现实生活场景互动的时尚交友应用，是现代喵星人的交友必备--见面发情“喵一喵”！";
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.wx_fx);
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 70, 70, true);
				bmp.recycle();
				msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				//判断微信版本 朋友圈api
				int wxSdkVersion = MainActivity.api.getWXAppSupportAPI();
				// An installed app that reports a value lower than TIMELINE_SUPPORTED_VERSION gets
				// the same message sent to a chat session rather than the timeline.
				if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}else{
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}
				MainActivity.api.sendReq(req);
			}
		});
		
		wQq = (LinearLayout)findViewById(R.id.fx_qq);
		wQq.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Uses the QQShare key constants with the default share type; the thumbnail is
				// given by URL here, not as bytes.
				final Bundle params = new Bundle();
                params.putString(QQShare.SHARE_TO_QQ_TITLE, "约猫-在'擦肩而过'中交友");
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, HttpUtil.DOWNLOAD_URL);
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "现实生活场景互动的时尚交友应用，是现代喵星人的交友必备--见面发情“喵一喵”！");
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://share-host.example/wx_fx.jpg");
                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "约猫");
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, mExtarFlag);
                doShareToQQ(params);
			}
		});
		
		wQzone = (LinearLayout)findViewById(R.id.fx_qqzone);
		wQzone.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final Bundle params = new Bundle();
				// Qzone takes raw string keys; req_type 1 is passed as is, and imageUrl must be a
				// string list even with a single entry.
				params.putInt("req_type", 1);
				params.putString("title", "约猫-在'擦肩而过'中交友");
	            params.putString("summary", "现实生活场景互动的时尚交友应用，是现代喵星人的交友必备--见面发情“喵一喵”！");
	            params.putString("targetUrl", HttpUtil.DOWNLOAD_URL);
	            ArrayList<String> imageUrls = new ArrayList<String>();
	            imageUrls.add("http://share-host.example/wx_fx.jpg");
	            // 支持传多个imageUrl
	            params.putStringArrayList("imageUrl", imageUrls);
	            doShareToQzone(params);
			}
		});
		
		AppManager.getAppManager().addActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Sets the shared static REDMSG_PAGE to 1 each time this screen comes to the front.
		Constants.REDMSG_PAGE = 1;
	}
	
	/**
	 * Captures this activity as final so the anonymous Runnable can pass it to shareToQQ; the call
	 * runs off the UI thread and only onComplete reports back, via message 1638.
	 */
	private void doShareToQQ(final Bundle params){
		final Activity activity = SetShareActivity.this;
		new Thread(new Runnable() {
			@Override
			public void run() {
				mQQShare.shareToQQ(activity, params, new IUiListener() {
					public void onCancel() {
					}
					public void onComplete(Object response) {
						handler.sendEmptyMessage(1638);
					}
					public void onError(UiError e) {
					}
				});
			}
		}).start();
	}
	
	/**
	 * Same pattern as doShareToQQ, but calls the Tencent instance and reports completion with
	 * 1622.
	 */
	private void doShareToQzone(final Bundle params){
		final Activity activity = SetShareActivity.this;
		new Thread(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQzone(activity, params, new IUiListener() {
					public void onCancel() {
					}
					public void onError(UiError e) {
					}
					public void onComplete(Object response) {
						handler.sendEmptyMessage(1622);
					}
				});
			}
		}).start();
	}
}
