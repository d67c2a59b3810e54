/*
 * Shows a screen where the user looks up other users by mobile number and opens a detail screen
 * for a result. onSearchBtn checks the input, hides the keyboard and calls findUserByStr. That
 * method posts the number and the current user number as JSON and shows a loading dialog. A
 * successful reply refills the shared list and hands it to the adapter; an empty reply shows the
 * no-data view. A tapped row is turned into a FriendNew and passed to FriendSearchDetailActivity.
 */
package com.selretra.dangqi.activity.wode;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.FriendSearchAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.model.FriendNew;
import com.selretra.dangqi.model.User;
import com.selretra.dangqi.paramater.user.AddFriendFindUserReq;
import com.selretra.dangqi.paramater.user.AddFriendFindUserRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchActivity extends CommonActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	private ListView lv;
	private FriendSearchAdapter adapter;
	/**
	 * The adapter holds this same instance, so search results are cleared and refilled in place
	 * rather than by assigning a new list.
	 */
	private List<User> list = new ArrayList<User>();
	private EditText edit;
	private Dialog dialog;
	private TextView lvTitle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_search);
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		initBaseDataNull();
		titleTxt = (TextView) findViewById(R.id.base_title);
		edit = (EditText) findViewById(R.id.friend_s_edit);
		lv = (ListView) findViewById(R.id.friend_s_list);
		lvTitle = (TextView) findViewById(R.id.friend_s_list_title);
	}
	@Override
	protected void initView() {
		titleTxt.setText("查找好友");
		// The adapter starts with no rows and an empty keyword; setAdapterData passes the typed
		// text once results arrive.
		adapter = new FriendSearchAdapter(this, list,"");
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Every result is sent with state "0"; the detail screen switches it to "1" if a local
		// friend record already exists.
		User u = list.get(position);
		FriendNew f = new FriendNew();
		f.setFriendNo(u.getNo());
		f.setFriendNick(u.getNickName());
		f.setHeadImg(u.getHeadImg());
		f.setRemark(u.getRemark());
		f.setState("0");
		Intent i = new Intent(this, FriendSearchDetailActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// fromView "1" makes the detail screen offer "发送申请" and send an application rather than
		// approve one.
		i.putExtra("fromView", "1");
		i.putExtra("user", f);
		startActivity(i);
	}
	public void setAdapterData(List<User> list){
		if(lv != null){
			// The current text of the input box goes to the adapter together with the rows.
			adapter.userUpdata(list, edit.getText().toString());
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void onSearchBtn(View v){
		String str = edit.getText().toString();
		// Checks run in order: empty input, then the user's own login account, then the
		// mobile-number format. So typing one's own number gives the self-add toast even though it
		// is a valid number.
		if(BaseUtil.isEmpty(str)){
			BasicDialog.showToast(this, "请输入正确手机号");
		}else if(str.equals(util.getLoginAccount())){
			BasicDialog.showToast(this, "不能添加自己为好友");
		}else if(BaseUtil.isMobileNO(str)){
			hideSoft();
			findUserByStr(str);
		}else{
			BasicDialog.showToast(this,  "请输入正确手机号");
		}
	}
	
	private void findUserByStr(String str) {
		dialog = BasicDialog.loadDialog(this, "正在查找").getDialog();
		dialog.show();
		
		AddFriendFindUserReq req = new AddFriendFindUserReq();
		req.setStr(str);
		req.setUserNo(util.getUserNo());
		HttpAsyncUtil.postJsonStr(this, HttpApi.LIKE_SEARCH_FRINED_URL,
				GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						AddFriendFindUserRes res = GsonUtil.jsonStrToBean(s,
								AddFriendFindUserRes.class);
						// A non-zero code changes nothing on screen. onFinish still closes the
						// dialog.
						if (res.getCode() == 0) {
							if(!BaseUtil.isEmptyList(res.getUsers())){
								lvTitle.setVisibility(View.VISIBLE);
								goneBaseDataNull();
								// Old results are dropped before the new ones are added, so
								// repeated searches never pile up.
								list.clear();
								list.addAll(res.getUsers());
								setAdapterData(list);
							}else{
								visiableBaseDataNull(R.drawable.data_null_search, "请核实输入的手机号是否正确", true,
										"抱歉，没有找到相应用户");
							}
						}
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
						BasicDialog.showToast(FriendSearchActivity.this, "网络出错啦");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so the loading dialog is
						// closed on either path.
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					}
				});
	
	}

	public void hideSoft(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the window token of the view that currently has focus.
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_left_btn:
			finish();
			break;
		}
		
	}
}
