/*
 * Edits the user's nickname, which arrives as the "name" extra and is shown in a field capped by a
 * MaxLengthWatcher with limit 14. The top-right button posts a changed nickname to the update
 * endpoint with flag "1". On success it stores the name in util and UserDao and finishes, so the
 * profile screen picks it up on resume. The top-left button finishes without saving.
 */
package com.selretra.dangqi.activity.wode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.UserDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.paramater.user.UpdateUserReq;
import com.selretra.dangqi.paramater.user.UpdateUserRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.view.MaxLengthWatcher;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class WoDeSetPersonalNcActivity extends CommonActivity implements View.OnClickListener{

	private String name;
	private EditText nickName;
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeset_personal_nc);
		name = getIntent().getStringExtra("name");
		findViewById();
		initView();
			
	}
	
	@Override
	protected void findViewById() {
		backTxt = (TextView) findViewById(R.id.top_left_txt);
		// Clears the back text's background so it appears as plain "取消" text.
		backTxt.setBackgroundResource(0);
		
		titleTxt = (TextView) findViewById(R.id.base_title);
		rightTxt = (TextView) findViewById(R.id.top_right_txt);
		
		nickName = (EditText) findViewById(R.id.set_nc_name);
		nickName.addTextChangedListener(new MaxLengthWatcher(14,nickName));
		
		// Takes the right text's layout params, sets full height and wrapped width, and gives that
		// same object to the back text, so both header texts share one params instance.
		ViewGroup.LayoutParams params = rightTxt.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		backTxt.setLayoutParams(params);
	}
	
	@Override
	protected void initView() {
		titleTxt.setText("修改昵称");
		rightTxt.setText("完成");
		backTxt.setText("取消");
		nickName.setText(name);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_left_btn:
			finish();
			break;
		case R.id.top_right_btn:
			// Empty input and input equal to the starting nickname each only show a toast; only a
			// changed, non-empty name is sent.
			if(BaseUtil.isEmpty(nickName.getText().toString())){
				BasicDialog.showToast(this, "请输入昵称");
			}else if(name.equals(nickName.getText().toString())){
				BasicDialog.showToast(this, "喵，没变哦！");
			}else{
				hideSoft();
				updateUser(nickName.getText().toString());
			}
			break;
		}
	}
	
	/**
	 * 隐藏虚拟键盘
	 */
	public void hideSoft() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Relies on a focused view, normally the edit field, to supply the window token.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void updateUser(final String name){
		dialog = BasicDialog.loadDialog(this, "正在修改").getDialog();
		dialog.show();
		
		UpdateUserReq req = new UpdateUserReq();
		req.setUserNo(util.getUserNo());
		req.setNickName(name);
		// Flag "1" selects the nickname field, and the same value is used for the local UserDao
		// update below.
		req.setFlag("1");
		
		HttpAsyncUtil.postJsonStr(WoDeSetPersonalNcActivity.this, HttpApi.UPDATE_USER_URL, 
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						UpdateUserRes res = GsonUtil.jsonStrToBean(content, UpdateUserRes.class);
						if (res.getCode() == 0) {
							// Saved both to util and to the UserDao row before finishing, so the
							// profile screen shows the new name when it resumes.
							util.setUserName(name);
							UserDao.updateUser(util.getUserNo(), "1", name);
							finish();
						} else {
							// A nonzero code keeps this screen open with the typed text, so the
							// user can try again.
							BasicDialog.showToast(WoDeSetPersonalNcActivity.this, "修改失败！");
						}
					}

					@Override
					public void onFailure(Throwable throwable, String content) {
						super.onFailure(throwable, content);
						BasicDialog.showToast(WoDeSetPersonalNcActivity.this, "网络出错啦！");
					}

					@Override
					public void onFinish() {
						// Closes the progress dialog however the request ended.
						super.onFinish();
						if(dialog!=null && dialog.isShowing()){
							dialog.dismiss();
						}
					}
		});
	}
}
