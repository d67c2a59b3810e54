/*
 * Edits the user's nickname. The current value arrives in the "name" extra and prefills the field.
 * The confirm button (btn_gn) rejects empty or unchanged input, then updateUser posts the new name
 * with flag "1". On a zero result code the name is saved to util and to the local user row, and
 * the screen closes so the profile page shows it through onResume. A progress dialog covers the
 * request and is dismissed in onFinish whatever the outcome.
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
 * 更改昵称页
 *
 */
public class WoDeSetPersonalNcActivity extends CommonActivity implements OnClickListener {
	private EditText nickName;
	/**
	 * Value shown when the screen opened, kept to detect unchanged input.
	 */
	private String name;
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
		backTxt = (TextView)findViewById(R.id.btn_back_txt);
		// Resource id 0 removes the back text's background.
		backTxt.setBackgroundResource(0);
		titleTxt = (TextView) findViewById(R.id.base_title);
		rightTxt = (TextView)findViewById(R.id.btn_right_txt);
		nickName = (EditText) findViewById(R.id.set_nc_name);
	}

	@Override
	protected void initView() {
		titleTxt.setText("修改昵称");
		rightTxt.setText("完成");
		backTxt.setText("取消");
		nickName.setText(name);
		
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
			// Checks run in order: empty input first, then unchanged input, and only then is a
			// request sent.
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
	 * 隐藏键盘
	 */
	public void hideSoft(){
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard through the focused view's window token before the request starts.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 更新用户名
	 * @param name
	 */
	public void updateUser(final String name){
		dialog = BasicDialog.loadDialog(WoDeSetPersonalNcActivity.this, "正在修改").getDialog();
		dialog.show();
		UpdateUserReq req = new UpdateUserReq();
		req.setUserNo(util.getUserNo());
		req.setNickName(name);
		req.setFlag("1");
		HttpAsyncUtil.postJsonStr(WoDeSetPersonalNcActivity.this, HttpUtil.BASE_URL+"/user/updateUser.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				UpdateUserRes res = GsonUtil.jsonStrToBean(content, UpdateUserRes.class);
				if(res.getCode()==0){
					// Both the util store and the UserDao row take the new name, with flag "1"
					// marking the nickname field as in the request.
					util.setUserName(name);
					UserDao.updateUser(util.getUserNo(), "1", name);
					// Closing returns to the profile page, whose onResume reloads the user and
					// shows the new name.
					finish();
				}else{
					// On a non-zero code the screen stays open with the typed text, so the user
					// can try again.
					BasicDialog.showToast(WoDeSetPersonalNcActivity.this, "修改失败！");
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(WoDeSetPersonalNcActivity.this, "网络出错啦！");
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
