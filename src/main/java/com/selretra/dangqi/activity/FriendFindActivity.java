/*
 * Finds users by a typed code or nickname and sends a friend request to one of them. A click on
 * btn_gn checks the input, hides the keyboard and posts it to the server. Results replace the
 * contents of list, which is attached to lv through setAdapterData. asyncRequestAdd posts the
 * current user's number and the target account behind a loading dialog, and closes the screen once
 * the server accepts. The static instance field exposes the activity that was created last.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.AddFriendFindAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.User;
import com.selretra.dangqi.paramater.user.AddFriendFindUserReq;
import com.selretra.dangqi.paramater.user.AddFriendFindUserRes;
import com.selretra.dangqi.paramater.user.ApplyUserFriendReq;
import com.selretra.dangqi.paramater.user.ApplyUserFriendRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找好友
 *
 */
public class FriendFindActivity extends CommonActivity implements View.OnClickListener{
	private EditText adff_edit;
	private ListView lv;
	private AddFriendFindAdapter adapter;
	private List<User> list =new ArrayList<User>();
	private Dialog dialog;
	
	/**
	 * 当前实例
	 */
	public static FriendFindActivity instance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_find);
		instance=this;
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		rightTxt=(TextView) findViewById(R.id.btn_right_txt);
		adff_edit=(EditText) findViewById(R.id.adff_edit);
		lv=(ListView) findViewById(R.id.adff_list);
	}
	@Override
	protected void initView() {
		titleTxt.setText("查找好友");
		rightTxt.setText("搜索");
		// lv gets no adapter here; it is attached by the first search that returns users.
		adapter=new AddFriendFindAdapter(this, list);
	}
	@Override
	protected void getData() {
	}
	
	/**
	 * 设置adapter数据已经刷新
	 * @param list
	 */
	public void setAdapterData(List<User> list){
		// Guards against calls before findViewById has bound lv.
		if(lv!=null){
			adapter.userUpdata(list);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 根据用户爱情码获取用户信息
	 * @param loveNo 用户爱情码
	 */
	private void findUserByLoveNo(String loveNo){
		AddFriendFindUserReq req=new AddFriendFindUserReq();
		// The raw input is sent as str, whether it is a code or a nickname.
		req.setStr(loveNo);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/friend/findUsersByLoveNo.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				AddFriendFindUserRes res=GsonUtil.jsonStrToBean(arg0, AddFriendFindUserRes.class);
				// A non-zero code shows no message and leaves the previous results on screen.
				if(res.getCode()==0){
					if(!BaseUtil.isEmptyList(res.getUsers())){
						// list is the object the adapter was built with, so clearing it before
						// addAll replaces the results: a previous search showing 3 users followed
						// by one returning 1 shows just that 1.
						list.clear();
						list.addAll(res.getUsers());
						setAdapterData(list);
					}else{
						BasicDialog.showToast(FriendFindActivity.this, "查找不到该用户,请确认输入是否正确");
					}
				}
			}
		});
	}
	
	/**
	 * 点击查询下去键盘
	 */
	public void hideSoft(){
		// HIDE_NOT_ALWAYS does not close a keyboard that was forced open; the token comes from the
		// view that currently has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	/**
	 * 异步添加好友
	 * @param toAccount 被添加人账号
	 */
	public void asyncRequestAdd(String toAccount) {
		// The dialog is shown before the request and closed in onFinish, which runs after either
		// success or failure.
		dialog = BasicDialog.loadDialog(FriendFindActivity.this, "正在添加").getDialog();
		dialog.show();
		ApplyUserFriendReq req=new ApplyUserFriendReq();
		req.setUserNo(util.getUserNo());
		req.setFriendNo(toAccount);
		HttpAsyncUtil.postJsonStr(FriendFindActivity.this, HttpUtil.BASE_URL+"/friend/reqAddFriend.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				ApplyUserFriendRes res=GsonUtil.jsonStrToBean(arg0, ApplyUserFriendRes.class);
				// Only code 0 closes the screen; other codes leave it open with no toast.
				if(res.getCode()==0){
					BasicDialog.showToast(FriendFindActivity.this, "已发出添加邀请");
					finish();
				}
			}
			
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				BasicDialog.showToast(FriendFindActivity.this, "网络出错啦");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_gn://查询
			String str=adff_edit.getText().toString();
			// Empty input never reaches the network; a toast asks for a code or nickname instead.
			if(!BaseUtil.isEmpty(str)){
				hideSoft();
				findUserByLoveNo(str);
			}else{
				BasicDialog.showToast(FriendFindActivity.this, "请输人传情码或昵称");
			}
			break;
		}
	}
}
