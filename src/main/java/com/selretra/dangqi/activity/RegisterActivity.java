/*
 * Registration screen that collects a phone number, a password typed twice, an SMS code and a
 * terms checkbox. A tap on the get-code label runs regGetCode, which starts a countdown on that
 * label and has obtainCaptcha post the number. regRegister validates the fields in a fixed order,
 * stops at the first failure with a toast, hashes the password and hands the request to
 * registerShop. When that succeeds, the user number and love number are stored in util and the
 * local database record is replaced. The screen then opens InitIconActivity and finishes.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.UserDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.User;
import com.selretra.dangqi.paramater.login.AddSmsReq;
import com.selretra.dangqi.paramater.login.AddSmsRes;
import com.selretra.dangqi.paramater.RegisterUserReq;
import com.selretra.dangqi.paramater.RegisterUserRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.CheckEmail;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.MD5;
import com.selretra.dangqi.util.MyCountTimer;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 注册页
 */
public class RegisterActivity extends CommonActivity implements View.OnClickListener{
	private EditText phone;		//电话
	private EditText password;	//密码
	private EditText configPsd;	//确认密码
	private EditText yzm;		//验证码
	private CheckBox check;		//是否选择条款
	private TextView getCode;	//获取验证码
	/**
	 * Shared by both requests; each call replaces it, and each onFinish dismisses whichever dialog
	 * the field holds at that moment.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Must run before initView, which uses titleTxt, getCode and check.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		phone    = (EditText) findViewById(R.id.reg_phone);
		password = (EditText)findViewById(R.id.reg_password);
		configPsd= (EditText)findViewById(R.id.reg_config_psd);
		yzm		 = (EditText)findViewById(R.id.reg_yzm);
		check    = (CheckBox)findViewById(R.id.reg_check);
		getCode  = (TextView)findViewById(R.id.reg_get_code);
	}

	@Override
	protected void initView() {
		titleTxt.setText("用户注册");
		getCode.setOnClickListener(this);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					check.setChecked(true);
				} else {
					check.setChecked(false);
				}
			}
		});
	}

	@Override
	protected void getData() {
		
	}
	
	/** 用户获取验证码 **/
	public void regGetCode() {
		String name = phone.getText().toString();
		// Only emptiness is checked here; the format check through isMobileNO happens in
		// regRegister.
		if (BaseUtil.isEmpty(name)) {
			BasicDialog.showToast(this, "请输入手机号");
		} else {
			AddSmsReq	  req = new AddSmsReq();
			req.setPhoneNum(name);
			// The countdown starts at once, before the request has answered, and runs whether or
			// not the request succeeds.
			MyCountTimer time = new MyCountTimer(getCode, R.string.reg_time);
			time.start();
			obtainCaptcha(req);
		}

	}

	/** 用户注册 **/
	public void regRegister(View view) {
		// Checks run in this order: phone empty, phone format, password empty, confirmation empty,
		// mismatch, code empty, terms box. For example, password "abc" with confirmation "abd"
		// shows the mismatch toast, and the code and box are never checked.
		String name = phone.getText().toString();
		if (BaseUtil.isEmpty(name)) {
			BasicDialog.showToast(this, "请输入手机号");
		} else if (!CheckEmail.isMobileNO(name)) {
			BasicDialog.showToast(this, "请输入正确手机号");
		} else {
			String psd = password.getText().toString();
			if (BaseUtil.isEmpty(psd)) {
				BasicDialog.showToast(this, "请输入密码");
			} else {
				String twopsd = configPsd.getText().toString();
				if (BaseUtil.isEmpty(twopsd)) {
					BasicDialog.showToast(this, "请输入确认密码");
				} else if(!( psd.equals(twopsd) )){
					BasicDialog.showToast(this, "输入密码不一致");
				} else{
					String code = yzm.getText().toString();
					if(BaseUtil.isEmpty(code)){
						BasicDialog.showToast(this, "请输入验证码");
					}else{
						if(!check.isChecked()){
							BasicDialog.showToast(this, "请先阅读约猫用户协议");
						}else{
							RegisterUserReq req = new RegisterUserReq();
							req.setLoginName(name);
							// The request carries the lower-case MD5 hex digest of the password,
							// never the plain text; the same digest is what gets saved locally on
							// success.
							req.setLoginPassword(new MD5().getMD5ofStr(psd).toLowerCase());
							req.setCode(code);
							registerShop(req);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Ids other than back and get-code are ignored. Registering goes through regRegister,
		// which takes the tapped view as its argument.
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.reg_get_code://获取验证码
			regGetCode();
			break;
		}
	}
	
	/**
	 * 协议 
	 */
	public void reg_protocol(View v){
		openActivity(ProtocolActivity.class);
	}

	/**
	 * 注册 
	 */
	public void registerShop(final RegisterUserReq req) {
		// Created and shown before the post and dismissed in onFinish on every outcome.
		dialog = BasicDialog.loadDialog(this, "注册中").getDialog();
		dialog.show();
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/user/registerUser.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						RegisterUserRes res = GsonUtil.jsonStrToBean(s, RegisterUserRes.class);
						// Code 0 means registered, and code 1 means the account already exists;
						// any other code shows nothing, though the dialog still closes.
						if(res.getCode() ==0 ){
							util.setUserNo(res.getNo());
							util.setLoveNo(res.getLoveNo());
							User user = new User();
							user.setAccount(req.getLoginName());
							user.setPassword(req.getLoginPassword());
							user.setNo(res.getNo());
							// Deleting by user number first leaves exactly one local record for
							// that number after the save.
							UserDao.deleteByNo(res.getNo());
							UserDao.saveUser(user);//保存到数据库
							openActivity(InitIconActivity.class);
							// The transition is applied right after the new activity starts, and
							// finish removes registration from the back stack.
							overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
							finish();
							
						}else if( 1 == res.getCode()){
							BasicDialog.showToast(RegisterActivity.this, "该帐号已被注册");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						BasicDialog.showToast(RegisterActivity.this, "网络出错啦！");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}

				});
	}
	
	
	/** 用户获取验证码 **/
	public void obtainCaptcha(AddSmsReq req) {
		// Reuses the shared dialog field, so a registration started while this request runs
		// replaces the dialog this onFinish would dismiss.
		dialog = BasicDialog.loadDialog(this, "正在获取中").getDialog();
		dialog.show();
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/api/user/sms/obtain.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						AddSmsRes res = GsonUtil.jsonStrToBean(s, AddSmsRes.class);
						// Only code 0 produces a confirmation toast; other codes pass silently.
						if(res.getCode() ==0 ){
							BasicDialog.showToast(RegisterActivity.this, "注册码发送成功");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						BasicDialog.showToast(RegisterActivity.this, "网络出错啦！");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}

				});
	}
}
