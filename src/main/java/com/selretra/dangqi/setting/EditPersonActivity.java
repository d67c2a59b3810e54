/*
 * Lets the signed-in user edit their nickname, age, sex, a remark of up to 140 characters and a
 * yes/no "one person" choice, starting from a Friend passed in the intent extra "friend". onCreate
 * wires the views and listeners, copies that Friend into updateDTO and fills the form through
 * setInitView. The radio listeners write sex and isOne into updateDTO as they change. On save the
 * text fields are copied in too, and only when something differs from the original Friend does
 * updateUserInfo post the request. A success response updates the local database and preferences
 * and closes the screen.
 */
package com.selretra.dangqi.setting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.parameter.BaseRes;
import com.selretra.dangqi.parameter.UpdateUserReq;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class EditPersonActivity extends Activity {
	private Button back;
	private Dialog dialog;
	/**
	 * Maximum remark length; the counter shows num minus the current length, so 130 typed
	 * characters display 10.
	 */
	private int num = 140;
	private EditText remark;
	private TextView hasnumTV;
	private Button saveBtn;
	private EditText nick;
	private EditText age;
	private RadioButton man;
	private RadioButton women;
	private RadioGroup sexGroup;
	/**
	 * Working copy of the edited values: the listeners and the save handler write into it, it is
	 * the source of the request, and it is what gets stored locally on success.
	 */
	private Friend updateDTO = new Friend();
	private RadioButton oneY;
	private RadioButton oneN;
	private RadioGroup rg;
	private FriendService friendService;
	private Friend friend;
	private SharePreferenceUtil util;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_person_body);
		util=new SharePreferenceUtil(this, "DANDQI_INFO");
		friendService=new FriendService(this);
		friend=(Friend) getIntent().getSerializableExtra("friend");
		back = (Button) findViewById(R.id.edit_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditPersonActivity.this.finish();
			}
		});
		nick = (EditText) findViewById(R.id.edit_name);
		age = (EditText) findViewById(R.id.edit_age);
		remark = (EditText) findViewById(R.id.edit_remark);
		hasnumTV = (TextView) findViewById(R.id.edit_count);
		remark.addTextChangedListener(new TextWatcher() {
			// Text captured in onTextChanged so that afterTextChanged can compare its length with
			// num.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = num - s.length();
				hasnumTV.setText(number + "");
				/** 得到光标开始和结束位置 ,超过最大数后记录刚才的光标开始和结束位置 */
				selectionStart = remark.getSelectionStart();
				selectionEnd = remark.getSelectionEnd();
				// Past num characters, the span from one before the recorded cursor start to the
				// cursor end is deleted, the trimmed text is set back, and the cursor is restored
				// to the recorded end position.
				if (temp.length() > num) {
					/** 删除多余输入的字 */
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					// setText runs this watcher again, which sees the trimmed length and only
					// refreshes the counter.
					remark.setText(s);
					/** 设置光标 */
					remark.setSelection(tempSelection);
				}
			}
		});
		// 性别选择
		man = (RadioButton) findViewById(R.id.edit_man);
		women = (RadioButton) findViewById(R.id.edit_women);
		sexGroup = (RadioGroup) findViewById(R.id.edit_sex_group);
		sexGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Sex is stored as 1 for man and 0 for women; any other id leaves
						// updateDTO unchanged.
						if (checkedId == man.getId()) {
							updateDTO.setSex(1);
						} else if (checkedId == women.getId()) {
							updateDTO.setSex(0);
						}
					}
				});
		// 是不是一人行
		oneY = (RadioButton) findViewById(R.id.isOne_y);
		oneN = (RadioButton) findViewById(R.id.isOne_n);
		rg = (RadioGroup) findViewById(R.id.edit_isone);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// isOne is a string, "0" for the yes button and "1" for the no button, matching
				// how setInitView reads it back.
				if (checkedId == oneY.getId()) {
					updateDTO.setIsOne("0");
				} else if (checkedId == oneN.getId()) {
					updateDTO.setIsOne("1");
				}
			}
		});
		// Without a friend extra, updateDTO keeps its defaults and the form stays unfilled.
		if(friend!=null){
			updateDTO.setAccount(friend.getAccount());
			updateDTO.setNickName(friend.getNickName());
			updateDTO.setAge(friend.getAge());
			updateDTO.setRemark(friend.getRemark());
			updateDTO.setIsOne(friend.getIsOne());
			updateDTO.setSex(friend.getSex());
			// Checking the radio buttons in setInitView fires the listeners above, which write the
			// same sex and isOne values into updateDTO again.
			setInitView(friend);
		}
		saveBtn = (Button) findViewById(R.id.save_name);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaseUtil.isEmpty(nick.getText().toString())) {
					BasicDialog.showToast(EditPersonActivity.this, "昵称不可为空");
				} else {
					updateDTO.setNickName(nick.getText().toString());
					// A blank age keeps the value copied from friend instead of clearing it.
					if (!BaseUtil.isEmpty(age.getText().toString())) {
						updateDTO.setAge(Integer.valueOf(age.getText()
								.toString()));
					}
					updateDTO.setRemark(remark.getText().toString());
					// The two remark clauses together treat the remark as unchanged only when both
					// sides are empty or the strings match; for example, old "hi" and new "" fails
					// the second clause, so the save goes ahead.
					if (friend.getAge() == updateDTO.getAge()
							&& updateDTO.getNickName().equals(
									friend.getNickName())
							&& (BaseUtil.isEmpty(updateDTO.getRemark()) 
									|| updateDTO.getRemark().equals(
											friend.getRemark()))
							&& (BaseUtil.isEmpty(friend.getRemark()) 
									||friend.getRemark().equals(
											updateDTO.getRemark()))
							&& updateDTO.getIsOne().equals(friend.getIsOne())
							&& updateDTO.getSex() == friend.getSex()) {
						BasicDialog.showToast(EditPersonActivity.this, "没有进行修改");
					} else {
						updateUserInfo();
					}
				}
			}
		});
		AppManager.getAppManager().addActivity(this);
	}

	// 用用户信息填充界面
	public void setInitView(Friend f){
		// The fields are cleared and the default buttons checked before the values are applied, so
		// nothing from an earlier state lingers.
		nick.setText("");
		age.setText("");
		remark.setText("");
		oneY.setChecked(true);
		man.setChecked(true);
		int number;
		
		// Any isOne other than "0", including null, selects the no button; likewise any sex other
		// than 1, including null, selects women.
		if("0".equals(f.getIsOne())){
			rg.check(oneY.getId());
		}else{
			rg.check(oneN.getId());
		}
		if(f.getSex()!=null&&f.getSex()==1){
			sexGroup.check(man.getId());
		}else{
			sexGroup.check(women.getId());
		}
		
		if(!BaseUtil.isEmpty(f.getRemark())){
			// The counter is set the same way the watcher computes it; for example, a 40-character
			// remark shows 100.
			number = num - f.getRemark().length();
		}else{
			number =num;
		}
		hasnumTV.setText(number + "");
		nick.setText(f.getNickName());
		if(f.getAge()!=null){
			age.setText(f.getAge()+"");
		}
		 // Setting the remark last triggers the watcher, which recomputes the same counter.
		 remark.setText(f.getRemark());
		 
	}
	/**
	 * Shows a progress dialog, then builds an UpdateUserReq from updateDTO. The account comes from
	 * preferences rather than from friend. The request is posted as JSON, and the handler decides
	 * the outcome.
	 */
	private void updateUserInfo() {
		// 更新用户
		dialog = BasicDialog.alert(this, "正在更新").getDialog();
		dialog.show();
		UpdateUserReq userReq = new UpdateUserReq();
		userReq.setAccount(util.getCurrentAccount());
		userReq.setNickName(updateDTO.getNickName());
		userReq.setAge(updateDTO.getAge());
		userReq.setRemark(updateDTO.getRemark());
		userReq.setIsOne(updateDTO.getIsOne());
		userReq.setSex(updateDTO.getSex());
		HttpAsyncUtil.postJsonStr(this, (HttpUtil.BASE_URL+"/user/updateUser.do"),
				GsonUtil.beanTojsonStr(userReq),
				Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						BaseRes res = GsonUtil.jsonStrToBean(s, BaseRes.class);
						// Only a code equal to Constants.SUCCESS saves locally, caches the new
						// nickname and sex in preferences and closes the screen; any other code
						// leaves the form open.
						if (Constants.SUCCESS == res.getCode()) {
							friendService.updateUserInfo(util.getCurrentAccount(), updateDTO);//更新本地数据库
							BasicDialog.showToast(
									EditPersonActivity.this, "更新成功");
							util.setCurrentNice(updateDTO.getNickName());
							util.setCurrentSex(updateDTO.getSex()+"");
							EditPersonActivity.this.finish();
						} else {
							BasicDialog.showToast(
									EditPersonActivity.this, "更新用户失败！");
						}
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
						BasicDialog.showToast(EditPersonActivity.this,
								"网络出错啦！");
					}

					@Override
					public void onFinish() {
						// onFinish runs after both success and failure, so the progress dialog is
						// dismissed either way.
						super.onFinish();
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});

	}
	
}
