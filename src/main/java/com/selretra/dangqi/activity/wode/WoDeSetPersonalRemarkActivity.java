/*
 * Edits the user's remark, which arrives as the "remark" extra and is shown in a field capped by a
 * MaxLengthWatcher with limit 40. The top-right button posts a changed remark to the update
 * endpoint with flag "4". On success the remark is written only to the UserDao row and the
 * activity finishes, so the profile screen shows it after reloading on resume. The top-left button
 * leaves without saving.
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

public class WoDeSetPersonalRemarkActivity extends CommonActivity implements View.OnClickListener{

	private String remark;
	private EditText remak;
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeset_personal_remark);
		remark = getIntent().getStringExtra("remark");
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
		
		remak = (EditText) findViewById(R.id.set_remark);
		remak.addTextChangedListener(new MaxLengthWatcher(40,remak));
		
		// The right text's params are set to full height and wrapped width and then shared with
		// the back text, so both header texts size the same way.
		ViewGroup.LayoutParams params = rightTxt.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		backTxt.setLayoutParams(params);
	}
	
	@Override
	protected void initView() {
		titleTxt.setText("修改签名");
		rightTxt.setText("完成");
		backTxt.setText("取消");
		remak.setText(remark);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_left_btn:
			finish();
			break;
		case R.id.top_right_btn:
			// Blank input only shows a toast. If no remark extra was given, remark is null, so any
			// non-empty text counts as changed and is sent.
			if(BaseUtil.isEmpty(remak.getText().toString())){
				BasicDialog.showToast(this, "请输入备注");
			}else if(remak.getText().toString().equals(remark)){
				BasicDialog.showToast(this, "亲，备注没变哦！");
			}else{
				hideSoft();
				updateUser(remak.getText().toString());
			}
			break;
		}
	}
	/**
	 * 隐藏虚拟键盘
	 */
	public void hideSoft() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the currently focused view, normally the edit field.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void updateUser(final String newRemark){
		dialog = BasicDialog.loadDialog(this, "正在修改").getDialog();
		dialog.show();
		
		UpdateUserReq req = new UpdateUserReq();
		req.setUserNo(util.getUserNo());
		req.setRemark(newRemark);
		// Flag "4" selects the remark field, and the same value is passed to UserDao.updateUser on
		// success.
		req.setFlag("4");
		
		HttpAsyncUtil.postJsonStr(WoDeSetPersonalRemarkActivity.this, HttpApi.UPDATE_USER_URL, 
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						UpdateUserRes res = GsonUtil.jsonStrToBean(content, UpdateUserRes.class);
						if (res.getCode() == 0) {
							// Unlike the nickname screen, only the UserDao row is updated here,
							// with nothing stored in util.
							UserDao.updateUser(util.getUserNo(), "4", newRemark);
							finish();
						} else {
							// A nonzero code keeps this screen open with the typed text so the
							// user can retry.
							BasicDialog.showToast(WoDeSetPersonalRemarkActivity.this, "修改失败！");
						}
					}

					@Override
					public void onFailure(Throwable throwable, String content) {
						super.onFailure(throwable, content);
						BasicDialog.showToast(WoDeSetPersonalRemarkActivity.this, "网络出错啦！");
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, so the progress dialog is closed either
						// way.
						super.onFinish();
						if(dialog!=null && dialog.isShowing()){
							dialog.dismiss();
						}
					}
		});
	}
}
