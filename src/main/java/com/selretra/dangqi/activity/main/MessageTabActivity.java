/*
 * Shows the current user's stored messages in a swipe-to-delete list, reloading them from
 * MessageDao on every resume and whenever a broadcast with action msg arrives. onCreate injects
 * views, then initView builds the adapter over yueXinList and registers the receiver, and
 * findViewById sets up the title bar. Tapping a message of type 5 opens HuiFuYueActivity with that
 * message, and onDestroy unregisters the receiver.
 */
package com.selretra.dangqi.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.HuiFuYueActivity;
import com.selretra.dangqi.activity.base.BackHomeActivity;
import com.selretra.dangqi.adapter.YueXinAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.MessageDao;
import com.selretra.dangqi.dto.LoveMsgDTO;
import com.selretra.dangqi.util.LogCp;
import com.selretra.dangqi.util.StringUtils;
import com.selretra.dangqi.view.delListView.DelSlideListView;
import com.selretra.dangqi.view.ListViewonSingleTapUpListenner;
import com.selretra.dangqi.view.OnDeleteListioner;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MessageTabActivity extends BackHomeActivity implements OnDeleteListioner, ListViewonSingleTapUpListenner, DialogInterface.OnCancelListener, AdapterView.OnItemClickListener,View.OnClickListener {

	/**
	 * Backing list handed to the adapter; refresh and onDelete change it in place, so the adapter
	 * always sees the same instance.
	 */
	private List<LoveMsgDTO> yueXinList = new ArrayList<LoveMsgDTO>();
	private DelSlideListView yuxinDelSlideListView;
	private YueXinAdapter yueXinAdapter;
	@InjectView(R.id.base_title)
	TextView base_title;
	int delID = 0;
	private BroadcastReceiver msgReceiver = null;

	public final int MSG_Y = 5;// 约

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuexin);
		// initView must run before onResume, because refresh calls notifyDataSetChanged on the
		// adapter that initView creates.
		ButterKnife.inject(this);
		initView();
		findViewById();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tells TabBaseActivity's onResume to keep the message tab selected.
		Constants.TOOLBAR_FLAG = "message";
		refresh();
	}

	@Override
	protected void onDestroy() {
		// 取消消息广播注册
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 消息列表刷新
	 */
	private void refresh() {
		yueXinList.clear();
		// With no user number the list stays empty after the clear.
		if (util.getUserNo() != null) {
			yueXinList.addAll(MessageDao.findAllMessage(util.getUserNo()));
		}
		yueXinAdapter.notifyDataSetChanged();
	}

	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.btn_back);
		backLayout.setVisibility(View.GONE);
		rightLayout = (LinearLayout) findViewById(R.id.btn_gn);
		rightLayout.setVisibility(View.GONE);
		titleTxt = (TextView) findViewById(R.id.base_title);
		titleTxt.setText(R.string.message);
	}

	@Override
	protected void initView() {
		yuxinDelSlideListView = (DelSlideListView) findViewById(R.id.yuexin_friends_list);
		yueXinAdapter = new YueXinAdapter(this, yueXinList);
		yuxinDelSlideListView.setAdapter(yueXinAdapter);
		yuxinDelSlideListView.setOnItemClickListener(this);
		yuxinDelSlideListView.setDeleteListioner(this);
		yuxinDelSlideListView.setSingleTapUpListenner(this);
		yueXinAdapter.setOnDeleteListioner(this);
		// 注册广播
		registerMsgReceiver();
	}

	@Override
	protected void getData() {
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onSingleTapUp() {

	}

	@Override
	public boolean isCandelete(int position) {
		return true;
	}

	@Override
	public void onDelete(int ID) {
		delID = ID;
		// ID is an int, so List.remove(int) removes by position, and a position outside the list
		// throws IndexOutOfBoundsException.
		yueXinList.remove(delID);
		yuxinDelSlideListView.deleteItem();
		yueXinAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// msgType is converted with StringUtils.toInt; only MSG_Y (5) opens a page, and the switch
		// ignores every other type.
		int typeInt = StringUtils.toInt(yueXinList.get(position).getMsgType());
		LogCp.i(LogCp.CP, MessageTabActivity.class + " 点示的类型 " +typeInt);
		Bundle bundle = new Bundle();
		switch (typeInt) {
		case MSG_Y:// 约
			bundle.putSerializable("yue", yueXinList.get(position));
			openActivity(HuiFuYueActivity.class, bundle);
			break;
		

		}

	}

	@Override
	public void onBack() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: // 返回按鈕
			finish();
			break;
		}
	}
	
	
	
	
	

	// 注册消息广播
	public void registerMsgReceiver() {
		LogCp.i(LogCp.CP, MessageTabActivity.class + "注册 广播");
		// The receiver must be created before registerReceiver, since msgReceiver stays null until
		// messageBroadcstReceiver assigns it.
		messageBroadcstReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("msg");
		registerReceiver(msgReceiver, intentFilter);

	}

	public void messageBroadcstReceiver() {
		msgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
					LogCp.i(LogCp.CP, MessageTabActivity.class + "收到消息");
					// refresh reloads the whole list from the database rather than using anything
					// carried by the broadcast.
					refresh();
			}
		};
	}

}
