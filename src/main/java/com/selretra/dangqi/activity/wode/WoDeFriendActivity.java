/*
 * Shows the user's friend groups in an expandable list, first from the local friend table and then
 * from the server, along with a new-friend badge. Each onResume reads the database on a worker
 * thread when the held list is empty and posts UPDATE_FRIEND to a main-thread Handler. That
 * handler shows the list and starts the server request, and a non-empty server result replaces
 * both the stored friends for this user and the shown list. A receiver registered between onStart
 * and onStop refreshes the badge when a new-friend broadcast arrives, and tapping the new-friend
 * entry clears the badge state before opening that screen.
 */
package com.selretra.dangqi.activity.wode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.setting.SetShareActivity;
import com.selretra.dangqi.adapter.WodeFriendAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.FriendDao;
import com.selretra.dangqi.db.FriendNewDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.paramater.user.UserFriendListReq;
import com.selretra.dangqi.paramater.user.UserFriendListRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.view.expandView.CustomExpandableListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WoDeFriendActivity extends CommonActivity implements OnClickListener{

	/**
	 * Matches only the new-friend action, which onReceive checks again before updating the badge.
	 */
	private IntentFilter friendMsgFilter = new IntentFilter(Constants.FRIEND_NEW_MESSAGE_ACTION);
	private BroadcastReceiver friendNewMsgReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.FRIEND_NEW_MESSAGE_ACTION)) {
				visiableFriendNewRed();
			}
		}
	};
	
	private CustomExpandableListView lv;
	private WodeFriendAdapter adapter;
	private ImageView newIcon;
	private TextView newCount;
	/**
	 * Replaced on the worker thread in getLocalFriend by the database result when it is empty, and
	 * refilled in place on the UI thread by the server response.
	 */
	private List<Friend> list = new ArrayList<Friend>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeset_friend);
		findViewById();
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initRoundDisplayOptions(true,R.drawable.default_phone_icon);
		// Created on the main thread in onCreate, so handleMessage runs there and may touch views;
		// UPDATE_FRIEND first shows the held list, then refreshes it from the server.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constants.UPDATE_FRIEND:
					updateAdapter(list);
					asyncFindFriends();
					break;

				default:
					break;
				}
			}
		};
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so broadcasts update the badge only while the
		// screen is visible.
		registerReceiver(friendNewMsgReceiver, friendMsgFilter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (friendNewMsgReceiver != null) {
			unregisterReceiver(friendNewMsgReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored count covers new friends reported while the receiver was unregistered; the
		// local load that follows also starts a server refresh when logged in.
		if(util.getNewFriendCount()>0){
			visiableFriendNewRed();
		}
		getLocalFriend();
	}
	
	public void visiableFriendNewRed(){
		newIcon.setVisibility(View.VISIBLE);
		newCount.setVisibility(View.VISIBLE);
		// The icon is requested from HEAD_URL plus the stored path plus &flag=0, and skipped when
		// the path is empty.
		if(!BaseUtil.isEmpty(util.getNewFriendUrl())){
			imageLoader.displayImage(new StringBuilder(HttpUtil.HEAD_URL).append(util.getNewFriendUrl()).append("&flag=0").toString(),newIcon,options);
		}
		newCount.setText(util.getNewFriendCount()+"");
	}
	
	@Override
	protected void findViewById() {
		initBaseDataNull();
		titleTxt = (TextView) findViewById(R.id.base_title);
		baseLoad = (LinearLayout) findViewById(R.id.base_load);
		newIcon = (ImageView) findViewById(R.id.friend_new_icon);
		newCount = (TextView) findViewById(R.id.friend_new_count);
		lv = (CustomExpandableListView) findViewById(R.id.friend_lv);
	}

	@Override
	protected void initView() {
		titleTxt.setText("我的好友");
	}
	
	public void getLocalFriend(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Not logged in: the empty-state view is shown and neither the database nor the
				// server is queried.
				if (util.getIsLogin()) {
					//开启线程查询本地好友数据
					if(BaseUtil.isEmptyList(list)){
						// Only an empty list is reloaded, so on later resumes the list already
						// held is shown again before the server refresh.
						list = FriendDao.findAll(util.getUserNo());
					}
					handler.sendEmptyMessage(Constants.UPDATE_FRIEND);
				}else{
					// views may only be touched on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							baseLoad.setVisibility(View.GONE);
							visiableBaseDataNull(R.drawable.data_null_friend, "暂无好友", false, "");
						}
					});
				}
			}
		}).start();
	}
	
	public void updateAdapter(List<Friend> friends){
		// The empty state follows the argument while the new adapter uses the list field; every
		// caller shown passes that field.
		if(BaseUtil.isEmptyList(friends)){
			visiableBaseDataNull(R.drawable.data_null_friend, "暂无好友", false, "");
		}else{
			goneBaseDataNull();
		}
		adapter = new WodeFriendAdapter(this, list);
		lv.setAdapter(adapter);
		setListViewHeight(lv);
		// Every group is expanded, so all friends show without tapping a group header.
		int length = adapter.getGroupCount();
		for (int i = 0; i < length; i++) {
			lv.expandGroup(i);
		}
		lv.setFocusable(false);
	}
	
	/**
	 * 异步查询好友
	 */
	private void asyncFindFriends(){
		// final so the success handler can delete local rows for the same user number the request
		// sent.
		final UserFriendListReq req = new UserFriendListReq();
		req.setNo(util.getUserNo());
		HttpAsyncUtil.postJsonStr(this, HttpApi.FRINED_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				UserFriendListRes res = GsonUtil.jsonStrToBean(arg0, UserFriendListRes.class);
				// An error code or an empty friend list leaves the local table and the shown list
				// as they were; otherwise this user's rows are deleted before the new ones are
				// saved.
				if (res.getCode() == 0 && !BaseUtil.isEmptyList(res.getFriendListDTOs())) {
					FriendDao.delete(req.getNo());
					FriendDao.saveFriends(res.getFriendListDTOs());
					list.clear();
					list.addAll(res.getFriendListDTOs());
					updateAdapter(list);
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				BasicDialog.showToast(WoDeFriendActivity.this, "网络出错啦");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				baseLoad.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 新朋友点击事件
	 * @param v
	 */
	public void gotoNewFriend(View v){
		// Marks stored new-friend entries read only when a count is pending, then resets the count
		// and icon path so onResume no longer shows the badge.
		if(util.getNewFriendCount()>0){
			FriendNewDao.updateReadState(util.getUserNo());
		}
		
		util.setNewFriendCount(0);
		util.setNewFriendUrl("");
		newIcon.setVisibility(View.GONE);
		newCount.setVisibility(View.GONE);
		openActivity(FriendNewActivity.class);
	}
	
	/**
	 * 添加好友按钮点击事件
	 * @param v
	 */
	public void gotoAddFriend(View v){
		// Opens the same share screen as the earnings screen, with flag friend instead of earning.
		Intent i = new Intent(this,SetShareActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("flag", "friend");
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
