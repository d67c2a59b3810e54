/*
 * Resets the account password using a phone number and an SMS code. It runs in two modes set by
 * the "isLogo" extra: "1" for security settings, anything else for a forgotten password. The code
 * button runs regGetCode, which checks the number and then calls obtainCaptcha to post the SMS
 * request. The right button's branch of onClick checks the form, hashes the password and passes it
 * to updatePassword. Both requests share the one dialog field, which is shown before posting and
 * dismissed in onFinish.
 */
package com.selretra.dangqi.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.paramater.login.AddSmsReq;
import com.selretra.dangqi.paramater.login.AddSmsRes;
import com.selretra.dangqi.paramater.user.UpdatePasswordReq;
import com.selretra.dangqi.paramater.user.UpdatePasswordRes;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.MD5;
import com.selretra.dangqi.util.MyCountTimer;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class EditPasswordActivity extends CommonActivity implements View.OnClickListener{

	private EditText phone;
	private EditText yzm;
	private EditText password;
	private EditText configPassword;
	private TextView getCode;
	private Dialog dialog;
	/**
	 * Read once in onCreate; a missing extra gives null, and "1".equals(null) is false, so null
	 * takes the forgot-password path.
	 */
	private String  isLogo;//是否是安全设置   1-安全设置    其他-忘记密码
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo_password);
		// Must be read before initView, which picks the title from it.
		isLogo = getIntent().getStringExtra("isLogo");
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		backTxt = (TextView)findViewById(R.id.top_left_txt);
		backTxt.setBackgroundResource(0);
		titleTxt = (TextView) findViewById(R.id.base_title);
		rightTxt = (TextView) findViewById(R.id.top_right_txt);
		// Makes the back text fill the bar's height and wrap its width to the text "取消".
		ViewGroup.LayoutParams  params = backTxt.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.width  = ViewGroup.LayoutParams.WRAP_CONTENT;
		backTxt.setLayoutParams(params);
		
		getCode = (TextView)findViewById(R.id.psw_getCode);
		phone   = (EditText)findViewById(R.id.psw_phone);
		yzm		= (EditText)findViewById(R.id.psw_yzm);
		password= (EditText)findViewById(R.id.psw_password);
		configPassword = (EditText)findViewById(R.id.psw_config_psd);
		
	}
	@Override
	protected void initView() {
		if("1".equals(isLogo)){
			titleTxt.setText("安全设置");
		}else{
			titleTxt.setText("忘记密码");
		}
		backTxt.setText("取消");
		rightTxt.setText("完成");
		getCode.setOnClickListener(this);
	}
	
	/**
	 * 控制验证码按键
	 */
	public void regGetCode(){
		
		String phoneNum = phone.getText().toString();
		
		if(BaseUtil.isEmpty(phoneNum)){
			
			BasicDialog.showToast(EditPasswordActivity.this, "请输入手机号");
			
		}else if(!BaseUtil.isMobileNO(phoneNum)){
			
			BasicDialog.showToast(EditPasswordActivity.this, "手机号格式不对");
			
		}else if("1".equals(isLogo) && !phoneNum.equals(util.getLoginAccount())){
			
            BasicDialog.showToast(EditPasswordActivity.this, "请输入当前登录的手机号");
			
		}else{
			
			AddSmsReq regReq = new AddSmsReq();
			regReq.setPhoneNum(phoneNum);
			
			// The countdown starts before the request is sent, so it runs whatever the server
			// answers.
			MyCountTimer mTime = new MyCountTimer(getCode, R.string.reg_time);
			mTime.start();
			
			// The code field is enabled only after the number passes every check above.
			yzm.setEnabled(true);
			
			obtainCaptcha(regReq);
		}
		
	}
	
	public void obtainCaptcha(AddSmsReq regReq){
		
		dialog = BasicDialog.loadDialog(this, "正在获取中").getDialog();
		dialog.show();
		// Sets flag "2" on every SMS request sent from here, replacing any flag the caller set.
		regReq.setFlag("2");
		
		HttpAsyncUtil.postJsonStr(EditPasswordActivity.this, HttpApi.GET_SMS_URL, GsonUtil.beanTojsonStr(regReq), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				AddSmsRes  regRes = GsonUtil.jsonStrToBean(content, AddSmsRes.class);
				
				// Only code 0 is examined: flag "0" means no such account, flag "1" means sent,
				// and any other code or flag shows nothing.
				if(regRes.getCode() == 0){
					
					if("0".equals(regRes.getFlag())){
						
						BasicDialog.showToast(EditPasswordActivity.this, "该账户不存在");
						
					}else if("1".equals(regRes.getFlag())){
						
						BasicDialog.showToast(EditPasswordActivity.this, "验证码发送成功");
						
					}
					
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
                // The dialog field is shared with updatePassword, so this dismisses whatever
                // dialog the field holds when the request finishes.
                if(dialog != null && dialog.isShowing()){
					
					dialog.dismiss();
				}		
			}
			
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_btn:
			
			finish();
			
			break;
		case R.id.psw_getCode:
			
			regGetCode();
			
			break;
		case R.id.top_right_btn:
			
			// The checks run in order and only the first failure is shown, e.g. an empty phone
			// hides a password mismatch.
			if(BaseUtil.isEmpty(phone.getText().toString())){
				
				BasicDialog.showToast(this, "手机号为空");
				
			}else if(!BaseUtil.isMobileNO(phone.getText().toString())){
				
				BasicDialog.showToast(this, "手机号格式不对");
				
			}else if(BaseUtil.isEmpty(password.getText().toString())){
				
				BasicDialog.showToast(this, "密码为空");
				
			}else if(BaseUtil.isEmpty(configPassword.getText().toString())){
				
				BasicDialog.showToast(this, "确认密码为空");
				
			}else if(!configPassword.getText().toString().equals(password.getText().toString())){
				
				BasicDialog.showToast(this, "密码不一致");
				
			}else{
				
				UpdatePasswordReq  req = new UpdatePasswordReq();
				req.setAccount(phone.getText().toString());
				
				// Only the hashed, lower-cased password is sent; the account and code are sent as
				// typed.
				req.setPassword(new MD5().getMD5ofStr(password.getText().toString()).toLowerCase());
				req.setCode(yzm.getText().toString());
				
				updatePassword(req);
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 更新密码
	 */
	public void updatePassword(UpdatePasswordReq  req){
		
		dialog = BasicDialog.loadDialog(EditPasswordActivity.this, "正在更新").getDialog();
		dialog.show();			
		
		HttpAsyncUtil.postJsonStr(EditPasswordActivity.this, HttpApi.UPDATE_PASSWORD_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				UpdatePasswordRes res = GsonUtil.jsonStrToBean(content, UpdatePasswordRes.class);
				
				// Inside code 0, flag "00" means success, "0" means the user is unknown and "01"
				// means a wrong code; code -2 is handled separately.
				if(res.getCode() == 0){
					
					if("00".equals(res.getFlag())){
						
						BasicDialog.showToast(EditPasswordActivity.this, "修改成功");
						
						// Clears the stored password so the login screen does not reuse the old
						// one.
						util.setLoginPsw("");
						
						//清除当前activity栈
						AppManager.getAppManager().AppExit(EditPasswordActivity.this);
						
						// LoginActivity is started from this activity after AppExit has been asked
						// to clear the stack.
						Intent i = new Intent(EditPasswordActivity.this,LoginActivity.class);
						startActivity(i);
						
					}else if("0".equals(res.getFlag())){
						
						BasicDialog.showToast(EditPasswordActivity.this, "用户不存在");
						
					}else if("01".equals(res.getFlag())){
						
						BasicDialog.showToast(EditPasswordActivity.this, "验证码错误");
					}
					
				}else if(-2 == res.getCode()){
					
					BasicDialog.showToast(EditPasswordActivity.this, "请确认手机号是否正确");
					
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
				if(dialog != null && dialog.isShowing()){
					
					dialog.dismiss();
				}					
			}
			
		});
	}
	
	

}
