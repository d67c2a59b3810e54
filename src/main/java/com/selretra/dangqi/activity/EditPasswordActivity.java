/*
 * Screen where the user enters a phone number, an SMS verification code and a new password twice,
 * then sends them to the server. Tapping the code view starts a countdown on it and posts the
 * phone number to the SMS endpoint. The submit case checks the fields in a fixed order before
 * posting phone, password and code. Both requests share the one dialog field, which each shows
 * before posting and dismisses in onFinish.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.paramater.login.AddSmsReq;
import com.selretra.dangqi.paramater.login.AddSmsRes;
import com.selretra.dangqi.paramater.ModifiUserReq;
import com.selretra.dangqi.paramater.UserFriendListRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.MD5;
import com.selretra.dangqi.util.MyCountTimer;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class EditPasswordActivity extends CommonActivity implements View.OnClickListener {

	private TextView getCode;
	/**
	 * Shared by both requests: each new request replaces the reference, so onFinish dismisses
	 * whichever dialog was created last.
	 */
	private Dialog dialog;
	private EditText phone,yzm,password,configPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_password);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		backTxt = (TextView) findViewById(R.id.btn_back_txt);
		backTxt.setBackgroundResource(0);
		titleTxt = (TextView) findViewById(R.id.base_title);
		rightTxt = (TextView) findViewById(R.id.btn_right_txt);
		getCode = (TextView) findViewById(R.id.psw_getCode);
		phone = (EditText) findViewById(R.id.psw_phone);
		yzm = (EditText) findViewById(R.id.psw_yzm);
		password = (EditText) findViewById(R.id.psw_password);
		configPassword = (EditText) findViewById(R.id.psw_config_psd);
	}

	@Override
	protected void initView() {
		titleTxt.setText("安全设置");
		backTxt.setText("取消");
		rightTxt.setText("完成");
		getCode.setOnClickListener(this);
	}

	@Override
	protected void getData() {

	}
	/**
	 * 请求获取验证码
	 */
	public void regGetCode() {
		String name = phone.getText().toString();
		if (BaseUtil.isEmpty(name)) {
			BasicDialog.showToast(this, "请输入手机号");
		} else {
			AddSmsReq req = new AddSmsReq();
			req.setPhoneNum(name);
			// The countdown starts before the request is sent, and nothing here stops it if the
			// request fails.
			MyCountTimer t = new MyCountTimer(getCode, R.string.reg_time);
			t.start();
			obtainCaptcha(req);
		}
	}
	/**
	 * 请求数据
	 * @param req
	 */
	public void obtainCaptcha(AddSmsReq req) {
		dialog = BasicDialog.loadDialog(this, "正在获取中").getDialog();
		dialog.show();
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/api/user/sms/obtain.do", 
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);

						AddSmsRes res = GsonUtil.jsonStrToBean(s,AddSmsRes.class);
						// A non-zero code shows no message; the loading dialog still closes in
						// onFinish.
						if (res.getCode() == 0) {
							BasicDialog.showToast(EditPasswordActivity.this, "注册码发送成功");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						BasicDialog.showToast(EditPasswordActivity.this, "网络出错啦！");
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						// Dismiss is called only on a dialog that exists and is still showing.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.psw_getCode:
			regGetCode();
			break;
		case R.id.btn_gn:
			// Checks stop at the first failure: empty phone, bad phone format, empty password,
			// empty confirmation, then mismatch; the code field is not checked and may be sent
			// empty.
			if (BaseUtil.isEmpty(phone.getText().toString())) {
				BasicDialog.showToast(this, "手机号为空");
			}else if (!BaseUtil.isPhoneValid(phone.getText().toString())) {
				BasicDialog.showToast(this, "手机号格式不对");
			}else if (BaseUtil.isEmpty(password.getText().toString())) {
				BasicDialog.showToast(this, "密码为空");
			}else if (BaseUtil.isEmpty(configPassword.getText().toString())) {
				BasicDialog.showToast(this, "确认密码为空");
			}else if (!configPassword.getText().toString().equals(password.getText().toString())) {
				BasicDialog.showToast(this, "密码不一致");
			}else {
				// Arguments follow updatePassword's order of number, password, code.
				updatePassword(phone.getText().toString(), password.getText().toString(), yzm.getText().toString());
			}
			break;
		}	
	}
	/**
	 * 更新密码
	 * @param no
	 * @param psw
	 * @param code
	 */
	public void updatePassword(String no, String psw, String code) {
		dialog = BasicDialog.loadDialog(this, "正在更新").getDialog();
		dialog.show();
		ModifiUserReq req = new ModifiUserReq();
		req.setNo(no);
		// The password goes to the server as typed; only the locally stored copy is hashed, after
		// success.
		req.setLoginPassword(psw);
		req.setCode(code);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL
				+ "/user/modifiUser.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						UserFriendListRes res = GsonUtil.jsonStrToBean(s,UserFriendListRes.class);
						if (res.getCode() == 0) {
							BasicDialog.showToast(EditPasswordActivity.this, "更新成功");
							// Reads the password field again when the response arrives instead of
							// using psw, so the stored MD5 hash, lowercased, matches the field's
							// content at that moment.
							util.setLoginPsw(new MD5().getMD5ofStr(password.getText().toString()).toLowerCase());
							// Only a zero code closes the screen; otherwise the entered values
							// stay for another try.
							finish();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						BasicDialog.showToast(EditPasswordActivity.this, "网络出错啦！");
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
