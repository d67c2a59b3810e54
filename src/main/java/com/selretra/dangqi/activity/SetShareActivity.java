/*
 * Builds a share screen that sends one title, description and download link to a WeChat chat, the
 * WeChat timeline, QQ or Qzone. onCreate creates the SDK objects, fills the static text and link
 * fields, and attaches one click listener per share row. Each listener packs those fields into
 * that SDK's request object or Bundle. The QQ and Qzone shares start on a new thread, and their
 * success callbacks post a message code to the handler so the toast appears on the main thread.
 * The static fields, including api, are overwritten on each onCreate and shared by every instance.
 */
package com.selretra.dangqi.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class SetShareActivity extends CommonActivity implements
		View.OnClickListener {
	/**
	 * Lowest WeChat API level the timeline row needs; the timeline listener compares it with
	 * getWXAppSupportAPI to choose the scene.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	public static IWXAPI api;
	public static String QQ_APP_ID = "QQ_APP_ID_PLACEHOLDER";
	private LinearLayout wMessage;
	private LinearLayout wWeixinRound;
	private LinearLayout wWeixin;
	private LinearLayout wQq, wQzone;
	public static QQAuth mQQAuth;
	/**
	 * Passed as SHARE_TO_QQ_EXT_INT on each QQ share; nothing in this class changes it from 0.
	 */
	private int mExtarFlag = 0;
	private QQShare mQQShare = null;
	private Tencent tencent;
	private Handler handler;
	/**
	 * Static, so the listeners read whatever the most recent onCreate stored.
	 */
	private static String titleStr;
	private static String descStr;
	private static String downUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_share);
		// util must be set before the loveNo check below reads it.
		util = new SharePreferenceUtil(this, "YUEMAO_INFO");
		tencent = Tencent.createInstance(QQ_APP_ID, this);
		mQQAuth = QQAuth.createInstance(QQ_APP_ID, this);
		// QQShare takes its token from mQQAuth, so mQQAuth has to be created on the line before.
		mQQShare = new QQShare(this, mQQAuth.getQQToken());
		// 微信分享
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		wWeixin = (LinearLayout) findViewById(R.id.fx_weixin);
		wWeixinRound = (LinearLayout) findViewById(R.id.fx_weixin_round);
		wQq = (LinearLayout) findViewById(R.id.fx_qq);
		wQzone = (LinearLayout) findViewById(R.id.fx_qqzone);
		wMessage = (LinearLayout) findViewById(R.id.fx_msg);
		titleStr = "我的惊狂生活日记，连个WIFI赚1块";
		descStr = "Hold住美食秒到手软，海口10000商家wifi免密使用";
		// The download link carries the user's loveNo as a query parameter when one is stored. For
		// loveNo "123" the link becomes DOWNLOAD_URL + "?loveNo=123"; an empty loveNo leaves the
		// bare URL.
		if (BaseUtil.isEmpty(util.getLoveNo())) {
			downUrl = HttpUtil.DOWNLOAD_URL;
		} else {
			downUrl = new StringBuilder(HttpUtil.DOWNLOAD_URL).append("?loveNo=")
					.append(util.getLoveNo()).toString();
		}
		findViewById();
		initView();
		// Created on the main thread in onCreate, so codes sent from the share threads are handled
		// here, where toasts can be shown. The Qzone callback sends 1622 and the QQ callback sends
		// 1638.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1622:
					BasicDialog.showToast(SetShareActivity.this, "分享成功");// 分享成功
					break;
				case 1638:
					BasicDialog.showToast(SetShareActivity.this, "发送成功");// 发送成功
					break;
				}
			}
		};
		// 微信好友分享
		wWeixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = downUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = titleStr;
				msg.description = descStr;
				// Decodes the drawable, scales it to 70 by 70 and recycles the full-size bitmap
				// once the scaled copy exists; the scaled bytes become the message thumbnail.
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.weixin_share);
				Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 70, 70, true);
				thumb.recycle();
				msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds gives each request its own transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			}
		});
		// 微信朋友圈分享
		wWeixinRound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = downUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = titleStr;
				msg.description = descStr;
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.weixin_share);
				Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 70, 70, true);
				thumb.recycle();
				msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// Falls back to a chat-session share when the installed WeChat reports an API
				// level below TIMELINE_SUPPORTED_VERSION.
				if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				} else {
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}
				api.sendReq(req);
			}
		});
		// QQ好友分享
		wQq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Bundle params = new Bundle();
				params.putString(QQShare.SHARE_TO_QQ_TITLE, titleStr);// 标题
				params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, downUrl);// 下载URL
				params.putString(QQShare.SHARE_TO_QQ_SUMMARY, descStr);// 摘要(描述)
				// QQ receives the preview image as a URL, unlike WeChat, which receives thumbnail
				// bytes.
				params.putString(
						QQShare.SHARE_TO_QQ_IMAGE_URL,
						new StringBuilder("http://share.example/")
								.append("weixin_share.png").toString());// 分享的图片URL
				params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "约猫");// 应用名称
				params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
						QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
				params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, mExtarFlag);
				doShareToQQ(params);
			}
		});

		// QQ空间分享
		wQzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Bundle params = new Bundle();
				// 图文分享类型
				params.putInt("req_type", 1);
				params.putString("title", titleStr);// 标题
				params.putString("summary", descStr);// 摘要(描述)
				params.putString("targetUrl", downUrl);// 下载URL
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(new StringBuilder("http://share.example/")
						.append("weixin_share.png").toString());// 分享的图片URL
				params.putStringArrayList("imageUrl", imageUrls);
				doShareToQzone(params);
			}
		});

		// 短信分享
		wMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Calls shareToQQ from a new thread with this activity. Only onComplete acts, posting 1638 to
	 * handler; cancel and error show nothing.
	 */
	private void doShareToQQ(final Bundle params) {
		final Activity activity = this;
		new Thread(new Runnable() {
			public void run() {
				mQQShare.shareToQQ(activity, params, new IUiListener() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onComplete(Object response) {
						handler.sendEmptyMessage(1638);
					}

					@Override
					public void onError(UiError e) {
					}
				});
			}
		}).start();
	}

	/**
	 * Same pattern as doShareToQQ, but through Tencent.shareToQzone, and a completed share posts
	 * 1622.
	 */
	private void doShareToQzone(final Bundle params) {
		final Activity activity = this;
		new Thread(new Runnable() {
			public void run() {
				tencent.shareToQzone(activity, params, new IUiListener() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onError(UiError e) {
					}

					@Override
					public void onComplete(Object response) {
						handler.sendEmptyMessage(1622);
					}
				});
			}
		}).start();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
	}

	@Override
	protected void initView() {
		titleTxt.setText("分享");
	}

	@Override
	protected void getData() {
	}

	@Override
	public void onClick(View v) {
		// Closes the screen when the back button is the clicked view.
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}
}
