/*
 * Shop login screen: it fills the name and password fields from the DANDQI_INFO preferences, swaps
 * the two field backgrounds as focus moves, and on the login button checks that both fields are
 * non-empty before posting them as JSON to the shop login endpoint. The isCheck value in the
 * server reply decides the outcome. "0" only shows an error toast, "1" saves the credentials and
 * check state but stays on this screen, and any other value saves them, opens ShopSendActivity and
 * closes this screen. The dialog field is shared between login and the response callback, which
 * dismisses it in onFinish.
 */
package com.selretra.dangqi.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.parameter.LoginShopUserReq;
import com.selretra.dangqi.parameter.LoginShopUserRes;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 商城登录页面
 *
 */
public class ShopLoginActivity extends Activity{
	private EditText loginName;    //用户登录名
	private TextView loginNameBg;    //用户登录名背景
	private EditText password;	   //用户登录密码
	private TextView passwordBg;   //用户登录密码背景
	private Button loginBtn;       //登录按钮
	private Button  backBtn;       //返回
	private Button  sendBtn;       //到注册页面
	private SharePreferenceUtil util; //本地存储
	private Dialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shop_login_body);
		// The same preference file supplies the saved name and password read below and receives
		// them again after a successful reply, so both paths see the same values.
		util  = new SharePreferenceUtil(this,"DANDQI_INFO");
		loginNameBg=(TextView) findViewById(R.id.sl_loginname_bg);
		passwordBg=(TextView) findViewById(R.id.sl_password_bg);
		loginName=(EditText) findViewById(R.id.sl_loginname);
		// The two focus listeners keep the backgrounds mirrored: the focused field gets
		// edit_bg_pre and the other gets edit_bg_b, and on losing focus the pair flips, so the
		// other field shows highlighted.
		loginName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					loginNameBg.setBackgroundResource(R.drawable.edit_bg_pre);
					passwordBg.setBackgroundResource(R.drawable.edit_bg_b);
				}else{
					loginNameBg.setBackgroundResource(R.drawable.edit_bg_b);
					passwordBg.setBackgroundResource(R.drawable.edit_bg_pre);
				}
			}
		});
		password=(EditText) findViewById(R.id.sl_password);
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					passwordBg.setBackgroundResource(R.drawable.edit_bg_pre);
					loginNameBg.setBackgroundResource(R.drawable.edit_bg_b);
				}else{
					passwordBg.setBackgroundResource(R.drawable.edit_bg_b);
					loginNameBg.setBackgroundResource(R.drawable.edit_bg_pre);
				}
			}
		});
		//初始化默认值
		if (!BaseUtil.isEmpty(util.getShopLoginName())) {
			loginName.setText(util.getShopLoginName());
		}
		if (!BaseUtil.isEmpty(util.getShopLoginPassword())) {
			password.setText(util.getShopLoginPassword());
		}
		backBtn=(Button) findViewById(R.id.sl_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sendBtn =(Button) findViewById(R.id.sl_regist);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopLoginActivity.this,
						ShopRegistActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		loginBtn=(Button) findViewById(R.id.sl_login);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String loginname = loginName.getText().toString();
				// The name is checked before the password, so with both empty only the name toast
				// appears and no request is sent.
				if (BaseUtil.isEmpty(loginname)) {
					BasicDialog.showToast(ShopLoginActivity.this, "用户名不能为空");
				} else {
					String psw = password.getText().toString();
					if (BaseUtil.isEmpty(psw)) {
						BasicDialog.showToast(ShopLoginActivity.this, "密码不能为空");
					} else {
						hideSoft();
						login(loginname, psw);
					}
				}
			}
		});
		AppManager.getAppManager().addActivity(this);
	}
	/**
	 * 隐藏软键盘
	 */
	public void hideSoft(){
		InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 2);
	}
	/**
	 * 登录
	 * @param loginName
	 * @param loginPassword
	 */
	public void login(final String loginName,final String loginPassword){
		// The dialog is kept in a field so the asynchronous callback can dismiss it later; login
		// itself returns as soon as the post is queued.
		dialog = BasicDialog.alert(this, "正在验证").getDialog();
		dialog.show();
		LoginShopUserReq req = new LoginShopUserReq();
		req.setLoginName(loginName);
		req.setPassword(loginPassword);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/shop/loginShopUser.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				LoginShopUserRes res=GsonUtil.jsonStrToBean(s, LoginShopUserRes.class);
				// A reply whose code is not Constants.SUCCESS falls through with no toast and no
				// saved credentials; only the dialog dismissal in onFinish happens.
				if(Constants.SUCCESS==res.getCode()){
					if("0".equals(res.getIsCheck())){//用户名或密码错误
						BasicDialog.showToast(ShopLoginActivity.this, "用户名或密码错误");
					}else if("1".equals(res.getIsCheck())){//未审核
						BasicDialog.showToast(ShopLoginActivity.this, "您注册帐号尚未审核");
						util.setShopLoginName(loginName);
						util.setShopLoginPassword(loginPassword);
						util.setIsCheck(res.getIsCheck());
					}else{
						util.setShopLoginName(loginName);
						util.setShopLoginPassword(loginPassword);
						util.setIsCheck(res.getIsCheck());
						Intent intent = new Intent(ShopLoginActivity.this, ShopSendActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent); 
						// Finishing here removes the login screen, so going back from
						// ShopSendActivity does not return to it.
						finish();
					}
				}
			}
			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				// Every failure shows the same network-error toast, whatever the throwable or
				// body.
				BasicDialog.showToast(ShopLoginActivity.this, "网络出错啦！");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the null and isShowing checks
				// keep dismiss from acting on a missing or already closed dialog.
				if(null!=dialog && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		
	}
}
