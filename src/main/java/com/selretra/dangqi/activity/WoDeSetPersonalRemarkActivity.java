/*
 * Edits the user's signature (remark). It follows the same flow as the nickname screen: the
 * "remark" extra prefills the field, and the confirm button (btn_gn) rejects empty or unchanged
 * text before updateUser posts it. The request uses flag "4". On a zero result code only the local
 * UserDao row is updated, then the screen closes so the profile page reloads the value in
 * onResume. A progress dialog is shown for the duration of the request and dismissed in onFinish.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.UserDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.paramater.user.UpdateUserReq;
import com.selretra.dangqi.paramater.UpdateUserRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 更改签名页
 *
 */
public class WoDeSetPersonalRemarkActivity extends CommonActivity implements OnClickListener {
	private EditText remak;
	/**
	 * Remark shown when the screen opened, used to detect unchanged input.
	 */
	private String remark;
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
		backTxt = (TextView)findViewById(R.id.btn_back_txt);
		// Resource id 0 removes the back text's background.
		backTxt.setBackgroundResource(0);
		titleTxt = (TextView) findViewById(R.id.base_title);
		rightTxt = (TextView)findViewById(R.id.btn_right_txt);
		remak = (EditText) findViewById(R.id.set_remark);
	}

	@Override
	protected void initView() {
		titleTxt.setText("修改签名");
		rightTxt.setText("完成");
		backTxt.setText("取消");
		remak.setText(remark);
	}

	@Override
	protected void getData() {

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_gn:
			// Empty text is refused first, so a remark cannot be cleared from this screen.
			if(BaseUtil.isEmpty(remak.getText().toString())){
				BasicDialog.showToast(this, "请输入备注");
			}else if(remak.getText().toString().equals(remark)){
				BasicDialog.showToast(this, "喵，没变哦！");
			}else{
				hideSoft();
				updateUser(remak.getText().toString());
			}
			break;
		}
	}
	/**
	 * 隐藏键盘
	 */
	public void hideSoft(){
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard through the focused view's window token before posting.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 更新用户签名
	 * @param newRemark
	 */
	public void updateUser(final String newRemark){
		dialog = BasicDialog.loadDialog(WoDeSetPersonalRemarkActivity.this, "正在修改").getDialog();
		dialog.show();
		UpdateUserReq req = new UpdateUserReq();
		req.setUserNo(util.getUserNo());
		req.setRemark(newRemark);
		// Flag "4" marks the remark field; the same code goes to UserDao.updateUser on success.
		req.setFlag("4");
		HttpAsyncUtil.postJsonStr(WoDeSetPersonalRemarkActivity.this, HttpUtil.BASE_URL+"/user/updateUser.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				UpdateUserRes res = GsonUtil.jsonStrToBean(content, UpdateUserRes.class);
				if(res.getCode()==0){
					UserDao.updateUser(util.getUserNo(), "4", newRemark);
					// Unlike the nickname screen, nothing is written to util here; the profile
					// page reads the remark from UserDao when it resumes.
					finish();
				}else{
					BasicDialog.showToast(WoDeSetPersonalRemarkActivity.this, "修改失败！");
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(WoDeSetPersonalRemarkActivity.this, "网络出错啦！");
			}
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the progress dialog always closes.
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			};
		});
	}
}
