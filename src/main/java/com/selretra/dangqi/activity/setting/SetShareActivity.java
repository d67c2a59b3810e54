/*
 * Shows a share screen whose buttons send a fixed title, description and download link to WeChat
 * chat, WeChat timeline, QQ or Qzone, or open the SMS and contacts invite screens. onCreate reads
 * the "flag" extra, which hides one pair of buttons here and picks the heading text in initView.
 * It also builds the download link from the stored loveNo and wires one click listener per button.
 * Each share listener builds its request from the static share fields and finishes the activity
 * right after handing the request off. QQ and Qzone requests run on a new thread through
 * doShareToQQ and doShareToQzone.
 */
package com.selretra.dangqi.activity.setting;

import android.app.Activity;
import android.content.Intent;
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
import com.selretra.dangqi.activity.wode.FriendPhoneActivity;
import com.selretra.dangqi.activity.wode.FriendSearchActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class SetShareActivity extends CommonActivity implements View.OnClickListener{

	
	/**QQ的API**/
	public static QQAuth mQQAuth;
	/**
	 * App id passed to both Tencent.createInstance and QQAuth.createInstance in onCreate, so the
	 * QQ and Qzone paths use the same id.
	 */
	public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private Tencent tencent;
	/**
	 * Sent as SHARE_TO_QQ_EXT_INT with every QQ share; nothing in this class changes it from 0.
	 */
	private int mExtarFlag=0;
    private com.tencent.connect.share.QQShare mQQShare = null;
	private LinearLayout wQq;
	private LinearLayout wQzone;
	/**QQ的API**/
	
	/**微信的API**/
	private LinearLayout wWeixin;
	private LinearLayout wWeixinRound;
	public static IWXAPI api;
	/**
	 * Compared with api.getWXAppSupportAPI() to decide whether the timeline scene can be used;
	 * below it the timeline button falls back to a chat share.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**微信的API**/
	
	/**分享内容**/
	private static String titleStr;
	private static String descStr;
	private static String downUrl;
	/**分享内容**/
	
	private LinearLayout wMessage;//短信
	private LinearLayout wAdd;//通讯录
	/**
	 * Launch mode from the "flag" intent extra; only the exact value "friend" selects invite mode,
	 * while null or any other value selects plain sharing.
	 */
	private String falg;//方式：friend
	private Handler handler;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_share);
		util=new SharePreferenceUtil(this, "YUEMAO_INFO");
		// QQ shares go through mQQShare, built on the QQAuth token, while Qzone shares go through
		// tencent, so both objects are needed.
		tencent = Tencent.createInstance(QQ_APP_ID, this);
        mQQAuth = QQAuth.createInstance(QQ_APP_ID, this);
        mQQShare = new com.tencent.connect.share.QQShare(this, mQQAuth.getQQToken());
        
        // Read before the visibility switch below and before initView, both of which branch on it.
        falg=getIntent().getStringExtra("flag");
        
        
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		api.registerApp("YOUR_WEIXIN_APP_ID");
		
		wWeixin=(LinearLayout) findViewById(R.id.fx_weixin);
		wWeixinRound=(LinearLayout) findViewById(R.id.fx_weixin_round);
		wQq=(LinearLayout) findViewById(R.id.fx_qq);
		wQzone=(LinearLayout) findViewById(R.id.fx_qqzone);
		wMessage=(LinearLayout) findViewById(R.id.fx_msg);
		wAdd=(LinearLayout) findViewById(R.id.fx_zj);
		
		// Invite mode hides the timeline and Qzone buttons and keeps SMS and contacts; share mode
		// does the reverse.
		if("friend".equals(falg)){
			wWeixinRound.setVisibility(View.GONE);
			wQzone.setVisibility(View.GONE);
		}else{
			wAdd.setVisibility(View.GONE);
			wMessage.setVisibility(View.GONE);
		}
		
		titleStr="你的格调与众不同";
		descStr="你有格调，我有地盘，来一场天衣无缝的合作吧！";
		
		// Without a stored loveNo the link is the bare download URL; with one, e.g. "123", it
		// becomes DOWNLOAD_URL + "?loveNo=123".
		if(BaseUtil.isEmpty(util.getLoveNo())){
			downUrl=HttpUtil.DOWNLOAD_URL;
		}else{
			downUrl=HttpUtil.DOWNLOAD_URL+"?loveNo="+util.getLoveNo();
		}
		
		// findViewById must run before initView, which writes to the titleTxt it sets.
		findViewById();
		initView();
		
		// Turns message codes into toasts: MSG_QQ_ZONE and MSG_QQ_SHARE each show their own text,
		// and other codes are ignored.
		handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
						case Constants.MSG_QQ_ZONE://分享成功
							BasicDialog.showToast(SetShareActivity.this,"分享成功");
						break;
						case Constants.MSG_QQ_SHARE://QQ分享成功
							BasicDialog.showToast(SetShareActivity.this,"发送成功");
						break;
					}
				}
		};
		
		
		//微信分享
		wWeixin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WXWebpageObject webpage = new WXWebpageObject();  
			         webpage.webpageUrl = downUrl;  
					WXMediaMessage msg = new WXMediaMessage(webpage);  
	        		msg.title = titleStr;  
	        		msg.description = descStr; 
	        		// The drawable is scaled to a 70x70 thumbnail and the full-size bitmap is
	        		// recycled once the scaled one exists; the thumbnail is then turned into bytes
	        		// for thumbData.
	        		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.weixin_share);  
			        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 70, 70, true);  
			        bmp.recycle();  
			        msg.thumbData =ImageUtil.bmpToByteArray(thumbBmp, true);
			        SendMessageToWX.Req req = new SendMessageToWX.Req();  
					// The current time in milliseconds serves as the transaction id, so each click
					// gets its own value.
					req.transaction = String.valueOf(System.currentTimeMillis());  
					req.message = msg;  
					req.scene =  SendMessageToWX.Req.WXSceneSession;  
					
					// The activity closes right after sendReq returns, without waiting for any
					// reply.
					api.sendReq(req);	  
					SetShareActivity.this.finish();
				}
		});
		
		//微信朋友圈分享
		wWeixinRound.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WXWebpageObject webpage = new WXWebpageObject();  
			         webpage.webpageUrl = downUrl;  
					WXMediaMessage msg = new WXMediaMessage(webpage);  
	        		msg.title = titleStr;  
	        		msg.description = descStr;
	        		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.weixin_share);  
			        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 70, 70, true);  
			        bmp.recycle();  
			        msg.thumbData =ImageUtil.bmpToByteArray(thumbBmp, true);
			        SendMessageToWX.Req req = new SendMessageToWX.Req();  
					req.transaction = String.valueOf(System.currentTimeMillis());  
					req.message = msg;  
					// Installed WeChat versions reporting a lower API level get the message as a
					// chat share instead of a timeline post.
					if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {  
			                  req.scene =SendMessageToWX.Req.WXSceneTimeline;  
			            } else {  
			                  req.scene = SendMessageToWX.Req.WXSceneSession;  
			            }  
					api.sendReq(req);	  
					SetShareActivity.this.finish();
				}
		});
		
		//QQ分享
		wQq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 final Bundle params = new Bundle();
				        params.putString(QQShare.SHARE_TO_QQ_TITLE, titleStr);
				        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, downUrl);
				        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, descStr);
				        // QQ takes the thumbnail as a remote image URL rather than the bundled
				        // drawable used for WeChat.
				        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://share.example/weixin_share.png");
				        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "约猫");
				        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
				        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, mExtarFlag);
				        // finish runs right after doShareToQQ starts its thread, so the share call
				        // may still be running when the activity closes.
				        doShareToQQ(params);
				        SetShareActivity.this.finish();
				}
		});
		
		//QQ空间分享
		wQzone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 final Bundle params = new Bundle();
					 // Qzone sharing uses the image-and-text type, and its image is passed as a
					 // list of URLs, here with one entry.
					 params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
					 params.putString(QzoneShare.SHARE_TO_QQ_TITLE, titleStr);//必填 
				     params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, descStr);//选填 
				     params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, downUrl);//必填 
					 ArrayList<String> imageUrls = new ArrayList<String>();
				        imageUrls.add("http://share.example/weixin_share.png");
				        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
			        doShareToQzone(params);
			        SetShareActivity.this.finish();
				}
		});
		
		//发送短信
		wMessage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(SetShareActivity.this, FriendPhoneActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
		});
		
		//通讯录
		wAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(SetShareActivity.this, FriendSearchActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
		});
	}
	
	
	/**
	 * Calls shareToQQ on a new thread with this activity as the context; the listener's cancel,
	 * error and complete callbacks are empty, so the outcome is not reported.
	 */
	private void doShareToQQ(final Bundle params) {
		final Activity activity=this;
        new Thread(new Runnable() {
            @Override
            public void run() {

                mQQShare.shareToQQ(activity, params, new IUiListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(UiError e) {
                    }

                    @Override
                    public void onComplete(Object response) {
                    }

                });
            }
            }).start();
    }
	
	/**
	 * Same pattern as doShareToQQ, but through tencent.shareToQzone.
	 */
	private void doShareToQzone(final Bundle params) {
		final Activity activity=this;
        new Thread(new Runnable() {

            @Override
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
                    }

                });
            }
            }).start();
    }
	
	
	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);//顶部文字
	}

	
	@Override
	protected void initView() {
		// The heading follows the same flag test as the button visibility in onCreate.
		if("friend".equals(falg)){
			titleTxt.setText("邀请好友");
		}else{
			titleTxt.setText("分享");
		}
	}

	@Override
	public void onClick(View v) {
		// Only the top-left button id is handled; any other view id does nothing.
		switch(v.getId()){
		case R.id.top_left_btn://顶部左侧按钮
			this.finish();
			break;
		}
	}	
	
}
