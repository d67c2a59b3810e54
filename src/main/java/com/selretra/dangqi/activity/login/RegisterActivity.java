/*
 * Registers a new account in two server round trips. First, regGetCode validates the phone number
 * and getSmsNum asks the server to send an SMS code; when the code is sent, a countdown starts on
 * the getCode label. Next, regFinish validates the phone, password, confirmation, code and the
 * agreement checkbox, and checkPhoneIsUsing posts the phone and code. When the server accepts
 * them, the phone and plain password go in a Bundle to InitIconActivity and this screen closes.
 * Both requests keep their loading dialog in the dialog field, and each handler's onFinish
 * dismisses it for either outcome.
 */
package com.selretra.dangqi.activity.login;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.setting.ProtocolActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.paramater.login.AddSmsReq;
import com.selretra.dangqi.paramater.login.AddSmsRes;
import com.selretra.dangqi.paramater.login.CheckUserIsExsitReq;
import com.selretra.dangqi.paramater.login.CheckUserIsExsitRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.MyCountTimer;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 账号注册
 */
public class RegisterActivity extends CommonActivity implements View.OnClickListener {

	private EditText phone, yzm, password, configPsd;
	private TextView getCode;
	/**
	 * Holds the loading dialog of the latest request; each handler's onFinish dismisses whatever
	 * the field holds at that time.
	 */
	private Dialog dialog;
	private CheckBox check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo_register);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		// titleTxt is declared in CommonActivity, not in this class.
		titleTxt = (TextView) findViewById(R.id.base_title);
		phone = (EditText) findViewById(R.id.reg_phone);
		password = (EditText) findViewById(R.id.reg_password);
		configPsd = (EditText) findViewById(R.id.reg_config_psd);
		yzm = (EditText) findViewById(R.id.reg_yzm);
		check = (CheckBox) findViewById(R.id.reg_check);
		getCode = (TextView) findViewById(R.id.reg_get_code);
	}

	@Override
	protected void initView() {
		titleTxt.setText("用户注册");
		// onClick also has a case for top_left_btn, but only getCode is given this listener here.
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

	/*
	 * 获取短信验证码
	 */
	public void regGetCode() {
		// A code is requested only for a non-empty number that BaseUtil.isMobileNO accepts, the
		// same first checks that regFinish makes.
		String tempPhone = phone.getText().toString();
		if (BaseUtil.isEmpty(tempPhone)) {
			BasicDialog.showToast(RegisterActivity.this, "请输入手机号");
		} else if (!BaseUtil.isMobileNO(tempPhone)) {
			BasicDialog.showToast(RegisterActivity.this, "请输入正确手机号");
		} else {
			AddSmsReq req = new AddSmsReq();
			req.setPhoneNum(tempPhone);
			getSmsNum(req);
		}
	}

	/*
	 * 点击完成
	 */
	public void regFinish(View view) {
		// Validation is nested, so the first failing field wins in this order: phone empty, phone
		// format, password empty, confirmation empty, mismatch, code empty, agreement unchecked.
		// Each failure shows one toast and sends nothing.
		final String tempPhone = phone.getText().toString(); // 手机号
		if (BaseUtil.isEmpty(tempPhone)) {
			BasicDialog.showToast(RegisterActivity.this, "请输入手机号");
		} else if (!BaseUtil.isMobileNO(tempPhone)) {
			BasicDialog.showToast(RegisterActivity.this, "请输入正确手机号");
		} else {
			String tempPassword = password.getText().toString(); // 密码
			if (BaseUtil.isEmpty(tempPassword)) {
				BasicDialog.showToast(RegisterActivity.this, "请输入密码");
			} else {
				String tempConfPsd = configPsd.getText().toString(); // 确认密码
				if (BaseUtil.isEmpty(tempConfPsd)) {
					BasicDialog.showToast(RegisterActivity.this, "请输入确认密码");
				} else if (!tempPassword.equals(tempConfPsd)) {
					BasicDialog.showToast(RegisterActivity.this, "输入密码不一致");
				} else {
					String tempYzm = yzm.getText().toString(); // 验证码
					if (BaseUtil.isEmpty(tempYzm)) {
						BasicDialog.showToast(RegisterActivity.this, "请输入验证码");
					} else if (!check.isChecked()) {
						BasicDialog.showToast(RegisterActivity.this,
								"请先阅读约猫用户协议");
					} else {
						CheckUserIsExsitReq req = new CheckUserIsExsitReq();
						req.setAccount(tempPhone);
						// Only the phone and code are sent; the password stays on the device until
						// the reply arrives.
						req.setCode(tempYzm);
						checkPhoneIsUsing(req);

					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_get_code:
			regGetCode();
			break;
		case R.id.top_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/*
	 * 用户协议
	 */
	public void reg_protocol(View v) {
		openActivity(ProtocolActivity.class);
	}

	/*
	 * 获取短信验证码的数字
	 */
	public void getSmsNum(AddSmsReq req) {
		dialog = BasicDialog.loadDialog(RegisterActivity.this, "正在获取中")
				.getDialog();
		dialog.show();
		// The flag is set to "1" on every request, overriding any flag the caller set.
		req.setFlag("1"); // 标识注册中
		HttpAsyncUtil.postJsonStr(RegisterActivity.this, HttpApi.GET_SMS_URL,
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						AddSmsRes res = GsonUtil.jsonStrToBean(content,
								AddSmsRes.class);
						// Reply flag "0" means the SMS was sent, so a MyCountTimer counts down on
						// getCode using R.string.reg_time and the code field is enabled. Flag "1"
						// means the number already exists. Any other flag, or a nonzero code,
						// shows nothing.
						if (res.getCode() == 0) {
							if ("0".equals(res.getFlag())) {
								MyCountTimer timer = new MyCountTimer(getCode,
										R.string.reg_time);
								timer.start();
								yzm.setEnabled(true);
								BasicDialog.showToast(RegisterActivity.this,
										"注册码发送成功");
							} else if ("1".equals(res.getFlag())) {
								BasicDialog.showToast(RegisterActivity.this,
										"该手机号已存在");
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						BasicDialog.showToast(RegisterActivity.this, "网络出错啦！");
					}

					@Override
					public void onFinish() {
						// onFinish runs after both onSuccess and onFailure, so the dialog is
						// dismissed in one place for either outcome.
						super.onFinish();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});

	}

	/*
	 * 检查该手机号是否被注册
	 */
	public void checkPhoneIsUsing(final CheckUserIsExsitReq req) {
		dialog = BasicDialog.loadDialog(RegisterActivity.this, "检查中")
				.getDialog();
		dialog.show();
		HttpAsyncUtil.postJsonStr(RegisterActivity.this,
				HttpApi.CHECK_REGISTER_URL, GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						CheckUserIsExsitRes res = GsonUtil.jsonStrToBean(
								content, CheckUserIsExsitRes.class);
						// Flag "0" is the only path forward. "1" means the account is taken, "01"
						// a wrong code, and "02" that no code was requested; any other flag, or a
						// nonzero code, is silent.
						if (res.getCode() == 0) {
							if ("0".equals(res.getFlag())) { // 检查通过，进入下一步
								Bundle bundle = new Bundle();
								bundle.putString("loginAccount",
										req.getAccount());
								// The password is read from the field when the reply arrives, so
								// any edit made while the check was running is what
								// InitIconActivity receives.
								bundle.putString("password", password.getText()
										.toString()); // 传递给下一个页面
								openActivity(InitIconActivity.class, bundle);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
								// Finishing after opening the next screen removes registration
								// from the back stack.
								finish();
							} else if ("1".equals(res.getFlag())) {
								BasicDialog.showToast(RegisterActivity.this,
										"该帐号已被注册");
							} else if ("01".equals(res.getFlag())) {
								BasicDialog.showToast(RegisterActivity.this,
										"验证码错误");
							} else if ("02".equals(res.getFlag())) {
								BasicDialog.showToast(RegisterActivity.this,
										"请获取验证码");
							}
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
