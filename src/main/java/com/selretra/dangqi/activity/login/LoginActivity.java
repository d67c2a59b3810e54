/*
 * Login screen. It fills the account and password fields from the saved login values and, when
 * both exist, logs in at once. Otherwise the user logs in with the button, which checks the input
 * and hashes the password. Both paths end in logoServer(LoginUserReq), which posts the request as
 * JSON. On success it saves the login and user data into util and the local user table, uploads
 * any locally held surprise numbers, sends a follow-up request, and then returns to the screen
 * stored under "toActivity" in MyApplication or opens the tab screen. The dialog field is shared
 * by the request callbacks and onDestroy, so a loading dialog still showing is dismissed on either
 * path.
 */
package com.selretra.dangqi.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.main.TabBaseActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.SupriseDao;
import com.selretra.dangqi.db.UserDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.model.SupriseTemp;
import com.selretra.dangqi.model.User;
import com.selretra.dangqi.paramater.login.AddSmsRes;
import com.selretra.dangqi.paramater.login.PushAgainReq;
import com.selretra.dangqi.paramater.suprise.ShouChangSurprisedReq;
import com.selretra.dangqi.paramater.user.LoginUserReq;
import com.selretra.dangqi.paramater.user.LoginUserRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.MD5;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/*
 * 登陆
 */
public class LoginActivity extends CommonActivity {

	private EditText account, password;
	private ImageView mouse;
	private RelativeLayout backLayout;
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void findViewById() {
		account = (EditText) findViewById(R.id.logo_account);
		password = (EditText) findViewById(R.id.logo_psw);
		mouse = (ImageView) findViewById(R.id.logo_mouse);
		backLayout = (RelativeLayout) findViewById(R.id.logo_back_layout);
		// The listener removes itself on its first call. The back layout height and the status bar
		// height (the top of the visible window frame) are therefore recorded once, after the
		// first layout, when real sizes exist.
		backLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						backLayout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						util.setBackLayoutHeight(backLayout.getHeight());
						Rect frame = new Rect();
						getWindow().getDecorView().getWindowVisibleDisplayFrame(
								frame);
						util.setStateHeight(frame.top);
					}
				});
	}

	@Override
	protected void initView() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.shake_mouse);
		mouse.setAnimation(animation);
		// The shake animation is left to play for about two seconds: a background thread sleeps
		// 2000 ms and then hides the image through runOnUiThread, because views may only be
		// changed on the UI thread.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mouse.setVisibility(View.INVISIBLE);
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		if (!BaseUtil.isEmpty(util.getLoginAccount()))
			account.setText(util.getLoginAccount());
		if (!BaseUtil.isEmpty(util.getLoginPsw()))
			password.setText(util.getLoginPsw());
		// Auto-login runs only when both saved values are non-empty. The saved password is the
		// hash stored after an earlier login, so it is sent unchanged.
		if (!BaseUtil.isEmpty(util.getLoginAccount())
				&& !BaseUtil.isEmpty(util.getLoginPsw())) {
			LoginUserReq req = new LoginUserReq();
			req.setLoginName(util.getLoginAccount());
			req.setLoginPassword(util.getLoginPsw());
			logoServer(req);
		}
	}

	/*
	 * 返回
	 */
	public void gotoBack(View view) {
		finish();
	}

	/*
	 * 找回密码
	 */
	public void gotoEditPassword(View view) {
		Intent intent = new Intent(this, EditPasswordActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("isLogo", "0");
		startActivity(intent);
	}

	/*
	 * 到注册界面
	 */
	public void gotoRegister(View view) {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/*
	 * 从UI发起登录
	 */
	public void logoServer(View view) {
		// The checks run in order: empty account, account not a mobile number, then empty
		// password. Only the first failure is shown as a toast, and no request is sent in those
		// cases.
		if (BaseUtil.isEmpty(account.getText().toString())) {
			BasicDialog.showToast(LoginActivity.this, "输入用户名");
		} else if (!BaseUtil.isMobileNO(account.getText().toString())) {
			BasicDialog.showToast(LoginActivity.this, "请输入正确手机号");
		} else if (BaseUtil.isEmpty(password.getText().toString())) {
			BasicDialog.showToast(LoginActivity.this, "输入密码");
		} else {
			LoginUserReq req = new LoginUserReq();
			req.setLoginName(account.getText().toString());
			// the field filled from the saved login holds its hash already
			String psw = password.getText().toString();
			// For example, typing a new password sends the lowercase MD5 of it, while leaving the
			// auto-filled text sends it as it is, so it is not hashed a second time.
			req.setLoginPassword(psw.equals(util.getLoginPsw()) ? psw : new MD5().getMD5ofStr(psw).toLowerCase());
			// hideSoft reads the window token from the focused view, so some view must have focus
			// at this point.
			hideSoft();
			logoServer(req);
		}
	}

	/*
	 * 向服务器发起登录
	 */
	public void logoServer(final LoginUserReq req) {
		// The loading dialog is kept in the field so that onSuccess, onFailure and onDestroy can
		// each dismiss it. Each of them checks isShowing first.
		dialog = BasicDialog.loadDialog(this, "登录中").getDialog();
		dialog.show();
		HttpAsyncUtil.postJsonStr(this, HttpApi.LOGO_URL,
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LoginUserRes res = GsonUtil.jsonStrToBean(content,
								LoginUserRes.class);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// Only code 0 is handled. Within it, flag "1" and flag "2" show a toast
						// and keep the screen open, and any other flag is treated as a login. For
						// any other code, the dialog is closed and nothing else happens.
						if (res.getCode() == 0) {
							if ("1".equals(res.getFlag())) {
								BasicDialog.showToast(LoginActivity.this,
										"帐号未注册");
							} else if ("2".equals(res.getFlag())) {
								BasicDialog.showToast(LoginActivity.this,
										"密码错误");
							} else {
								User user = res.getUserDTO();
								// 当用户信息不为空时,保存到手机数据库
								if (user != null) {
									util.setIsLogin(true); // 记录登录状态
									util.setLoginAccount(req.getLoginName()); // 保存登录用户名
									util.setLoginPsw(req.getLoginPassword()); // 保存密码的MD5，自动登录用
									util.setUserNo(user.getNo());
									util.setLoveNo(user.getLoveNo());
									util.setHeadImgNo(user.getHeadImg());
									util.setUserName(user.getNickName());
									util.setSex(user.getSex());// 保存性别
									if (user.getGold() != null) {
										util.setGold(user.getGold().toString());// 金币
									}

									// Deleting by number before saving keeps the stored copy of
									// this user to the one just received.
									UserDao.deleteByNo(user.getNo());
									UserDao.saveUser(user);
									// 登录成功则初始化极光推送
									initJPush(user.getNo());
									// This call must come after setUserNo above, because
									// getTwoMessage reads the user number from util as its alias.
									getTwoMessage();
									/**
									 * 这里需要获取本地所有的暂存惊喜，上传服务器后台储存
									 */
									List<SupriseTemp> allSupriseTemps = SupriseDao
											.findAllSupriseTemp();
									// The numbers of all surprises stored locally before login are
									// collected into one request sent under this user's number.
									if (!BaseUtil.isEmptyList(allSupriseTemps)) {
										ShouChangSurprisedReq shouChangReq = new ShouChangSurprisedReq();
										List<String> surpries = new ArrayList<String>();
										for (SupriseTemp temp : allSupriseTemps) {
											surpries.add(temp.getNo());
										}
										SupriseDao.updateSupriseYaoTime(user
												.getNo()); // 无论保存是否成功，都修改接口请求时间
										shouChangReq.setSurprisedNos(surpries); // 设置编号列表
										shouChangReq.setUserNo(util.getUserNo());// 设置用户编码

										shouchangSuprise(shouChangReq);
									}
									// The target screen class and its optional extras are read
									// from MyApplication's maps under the key "toActivity".
									if (MyApplication.mapClass.get("toActivity") != null) {
										// The screen that asked for the login comes back in its own place, not as a second one over it
										Intent back = new Intent(LoginActivity.this, MyApplication.mapClass.get("toActivity"));
										if (MyApplication.mapBundle.get("toActivity") != null) {
											back.putExtras(MyApplication.mapBundle.get("toActivity"));
										}
										startActivity(back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
									} else {
										openActivity(TabBaseActivity.class);
									}
									overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);
									// Clearing the class entry is enough: the bundle is read only
									// when a class is present, so the next login goes to the tab
									// screen unless a target is set again.
									MyApplication.mapClass.put("toActivity",
											null);
								}
								//欢迎回来通知
								if(util.getIsWelcome()){
								notifyWelcomeMsg("您好", "欢迎回来", "约猫欢迎", "欢迎您回来继续你的约猫之旅！");}
								finish();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						BasicDialog.showToast(LoginActivity.this, "网络出错啦");
					}
				});
	}

	/*
	 * 获得两条验证信息
	 */
	public void getTwoMessage() {
		// Posts the current user number as the alias. The reply is parsed into AddSmsRes, but no
		// other action is taken on it.
		PushAgainReq req = new PushAgainReq();
		req.setAlias(util.getUserNo());
		HttpAsyncUtil.postJsonStr(this, HttpApi.AGAIN_MESSAGE,
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						AddSmsRes res = GsonUtil.jsonStrToBean(content,
								AddSmsRes.class);
						res.getCode();
					}
				});
	}

	/*
	 * 隐藏软键盘
	 */
	public void hideSoft() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
