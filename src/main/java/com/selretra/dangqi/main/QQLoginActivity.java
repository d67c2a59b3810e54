/*
 * Entry screen that either forwards a returning user or runs a QQ sign-in. If the preference store
 * has no QQ account, tapping the button starts QQ authorisation. On completion it fetches the QQ
 * profile, and that callback posts message 0 to mHandler. The handler builds a User with the open
 * id as its account and asks the server about that account. Server code 2 opens profile setup;
 * success stores the profile, starts two background fetches and opens the main screen; code 1 or a
 * network failure shows a toast and closes.
 */
package com.selretra.dangqi.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.User;
import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.parameter.FindWifiListReq;
import com.selretra.dangqi.parameter.FindWifiListRes;
import com.selretra.dangqi.parameter.GetUserInfoReq;
import com.selretra.dangqi.parameter.GetUserInfoRes;
import com.selretra.dangqi.parameter.LoveListReq;
import com.selretra.dangqi.parameter.LoveListRes;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.service.WifiService;
import com.selretra.dangqi.setting.InitImageActivity;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.JsonUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.wifi.MainActivity;
import com.selretra.dangqi.wifi.WelcomeInitActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.List;

import org.json.JSONObject;

public class QQLoginActivity extends Activity {
	
    public static String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Static, so every QQLoginActivity shares one instance; onCreate replaces it each time, and
     * the handler later reads the open id from its token.
     */
    public static QQAuth mQQAuth;
    
	private ImageView initIcon;
	private Button loginBtn;
    private TextView loginBtnTxt;
    
    private LinearLayout init_layout;
    private LinearLayout login_layout;

	private UserInfo mInfo;
	private Handler mHandler;
	/**
	 * A non-empty QQ account in this store marks the device as already logged in; the server
	 * success path writes the current account that the two follow-up requests read.
	 */
	private SharePreferenceUtil util;
	private FriendService friendService;
	private WifiService wifiService;
	/**
	 * Built from the QQ profile JSON in the handler and passed to InitImageActivity when the
	 * server reports a new user.
	 */
	private User user;
	private String openId;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.login);
        
        mQQAuth = QQAuth.createInstance(APP_ID, this);
        
        init_layout = (LinearLayout) findViewById(R.id.init_layout);
        init_layout.setBackgroundResource(R.drawable.login_bg);
        
        login_layout = (LinearLayout) findViewById(R.id.login_layout);
        // Initial state shows only the background, the init icon and the login button; the profile
        // layout appears only after QQ authorisation completes.
        login_layout.setVisibility(View.GONE);
        
    	loginBtn = (Button)this.findViewById(R.id.login_btn);
        loginBtn.setVisibility(View.VISIBLE);
        
	    loginBtnTxt = (TextView) findViewById(R.id.login_btn_two);
	    loginBtnTxt.setVisibility(View.GONE);
	    
	    initIcon = (ImageView) findViewById(R.id.init_icon);
	    initIcon.setVisibility(View.VISIBLE);
	    
	    util =new SharePreferenceUtil(this,"DANDQI_INFO");
	    friendService = new FriendService(this);
	    wifiService = new WifiService(this);
	    // Created on the main thread in onCreate, so handleMessage runs there; message 0 carries
	    // the QQ profile JSON posted by getMyQQInfo.
	    mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            if (msg.what == 0) {
	            	JSONObject response = (JSONObject) msg.obj;
	            	// The open id comes from the current QQ token, not from the profile JSON; an
	            	// empty one closes the activity without contacting the server.
	            	openId = mQQAuth.getQQToken().getOpenId();
	        		if(!BaseUtil.isEmpty(openId)){
	        			user = JsonUtil.QQJSONToUser(response);
	        			// The open id becomes the account, so the same value is sent to the server
	        			// and later stored as the QQ account.
	        			user.setAccount(openId);
	        			//查找服务器上是否有该用户信息
	        			getServerLoginUserInfo(openId);
	        		}else{
	        			QQLoginActivity.this.finish();
	        		}
	            }
	        }
	    };
		//判断本地是否已经登入过
		isLogined();
		//保存Activity
	    AppManager.getAppManager().addActivity(this);
    }

	/**
	 * 判断是否已经登入系统，如果有说明本地已经有用户信息
	 */
	public void isLogined(){
		// An empty stored account wires the button to the QQ flow; any stored value skips login
		// and goes straight to the welcome screen.
		if(BaseUtil.isEmpty(util.getQQAccount())){
	    	loginBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Swapping the button for the text view hides the button, so it cannot be
					// tapped again while login runs.
					QQLoginActivity.this.loginBtn.setVisibility(View.GONE);
					QQLoginActivity.this.loginBtnTxt.setVisibility(View.VISIBLE);
					//判断是不是已经QQ登入
					if (!mQQAuth.isSessionValid()) {
	                    IUiListener listener = new BaseUiListener() {
	                        @Override
	                        protected void doComplete(JSONObject values) {
	                        	init_layout.setBackgroundResource(R.drawable.init);
	                        	loginBtnTxt.setVisibility(View.GONE);
	                        	initIcon.setVisibility(View.GONE);
	                        	login_layout.setVisibility(View.VISIBLE);
	                        	// The profile is requested only after authorisation completes;
	                        	// errors and cancels reach the empty BaseUiListener methods.
	                        	getMyQQInfo();
	                        }
	                    };
	                    mQQAuth.login(QQLoginActivity.this, "all", listener);
	                }else {
	                	mQQAuth.logout(QQLoginActivity.this);
	                }
				}
	    	});
		}
		//如果本地用户信息存在，就直接进入
		else{
			Intent i = new Intent(QQLoginActivity.this, WelcomeInitActivity.class);
			startActivity(i);
			finish();
		}
	}

    /**
     * Casts any completed response to JSONObject and forwards it to doComplete, which subclasses
     * override; errors and cancels are ignored.
     */
    private class BaseUiListener implements IUiListener {

		public void onComplete(Object response) {
			doComplete((JSONObject)response);
		}

		protected void doComplete(JSONObject values) {

		}

		public void onError(UiError e) {
		}

		public void onCancel() {
		}
	}
    
    /***
     * 获取QQ用户信息
     */
    private void getMyQQInfo(){
    	// Needs a valid session; otherwise nothing is requested and the screen stays on the
    	// profile layout.
    	if(mQQAuth!=null && mQQAuth.isSessionValid()){
    		IUiListener listener = new IUiListener() {

                @Override
               	public void onError(UiError e) {  

                }

                @Override
                public void onComplete(final Object response) {
                	// The profile is not handled in this callback but posted to mHandler with what
                	// = 0, which does the parsing and the server lookup.
                	Message msg = new Message();
                	msg.obj = response;
                	msg.what = 0;
                	mHandler.sendMessage(msg);
                }

				@Override
				public void onCancel() {
				}
            };
            mInfo = new UserInfo(this, mQQAuth.getQQToken());
            mInfo.getUserInfo(listener);
    	}
    }
    //查服务器是否是第一次登入，如果是，就进入初始化资料界面
    public void getServerLoginUserInfo(final String userNo){
    	GetUserInfoReq userInfoReq = new GetUserInfoReq();
    	userInfoReq.setUserAccount(userNo);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/user/getUserInfo.do",
							   GsonUtil.beanTojsonStr(userInfoReq),
				               Constants.DATA_TYPE, new AsyncHttpResponseHandler() { 

				@Override
				public void onSuccess(String userinfoStr) {
					super.onSuccess(userinfoStr);
					//转换json字符串为Bean
					GetUserInfoRes userRes = GsonUtil.jsonStrToBean(userinfoStr, GetUserInfoRes.class);
					//判断是否是新用户,code为2，没有用户资料
					if(userRes.getCode()==2){
						Intent intent = new Intent();
			        	intent.setClass(QQLoginActivity.this, InitImageActivity.class);
			        	intent.putExtra("user", user);
			        	startActivity(intent);
						finish();
					}else if(Constants.SUCCESS == userRes.getCode()){
						//保存朋友信息到本地
						friendService.saveFriendInfo(userNo, userRes);
						util.setCurrentHeadImg(userRes.getHeadImg());
						// The current account must be written before the two calls below, because
						// both read it from the preferences to build their requests.
						util.setCurrentAccount(userRes.getAccount());
						// Storing the QQ account makes isLogined skip the QQ flow on the next
						// launch.
						util.setQQAccount(userRes.getAccount());
						util.setCurrentSex(userRes.getSex()+"");
						util.setCurrentNice(userRes.getNickName());
						//保存邂逅好友信息
						initXiehouFriends();
						//保存自己分享的wifi
						initMyShareWifiWifis();
						//进入主界面
						startWifiActivity();
					}else if(userRes.getCode()==1){
						BasicDialog.showToast(QQLoginActivity.this,"请求参数错误");
						finish();
					}
				}
				//请求失败，直接关闭
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					BasicDialog.showToast(QQLoginActivity.this,"网络出错啦");
					finish();
				}
	        });
    }
    /**
     * Saves the account's love list as xiehou friends only when the code is success and the list
     * is non-empty; a failed request is ignored.
     */
    public void initXiehouFriends(){
    	LoveListReq req = new LoveListReq();
    	req.setAccount(util.getCurrentAccount());
        HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/friend/findLoves.do",
        		GsonUtil.beanTojsonStr(req),
        		Constants.DATA_TYPE, new AsyncHttpResponseHandler() { 
        	@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				LoveListRes res = GsonUtil.jsonStrToBean(s, LoveListRes.class);
				if(Constants.SUCCESS == res.getCode() && !BaseUtil.isEmptyList(res.getFriendUsers())){
					friendService.saveXiehouFriendList(util.getCurrentAccount(), res.getFriendUsers());
				}
			}
        });
    }
    
    /**
     * On success with a non-empty list, records the count first (three entries set the share count
     * to 3) and then saves the entries; an empty list leaves the stored count unchanged.
     */
    public void initMyShareWifiWifis(){
    	FindWifiListReq req = new FindWifiListReq();
    	req.setAccount(util.getCurrentAccount());
        HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/wifi/getWifis.do",
        		GsonUtil.beanTojsonStr(req),
        		Constants.DATA_TYPE, new AsyncHttpResponseHandler() { 
        	@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				FindWifiListRes res = GsonUtil.jsonStrToBean(s, FindWifiListRes.class);
				if(Constants.SUCCESS == res.getCode() ){
					List<Wifi> wifis = res.getWifis();
					if(!BaseUtil.isEmptyList(wifis)){
						util.setMyShareCount(wifis.size());
						//保存wifi信息
						wifiService.saveMyWifiList(util.getCurrentAccount(), wifis);
					}
				}
			}
        });
    }
    
	/**
	 * 开启WIFI界面
	 */
	public void startWifiActivity(){
		Intent intent = new Intent();
    	intent.setClass(QQLoginActivity.this, MainActivity.class);
    	startActivity(intent);
		finish();
	}
}
