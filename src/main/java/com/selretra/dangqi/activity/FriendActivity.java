/*
 * Shows the user's friend list in a pull-to-refresh XListView, backed by a local store in
 * YMFriendDao. On start, cached friends are shown if any exist; otherwise the list is fetched from
 * the server behind a loading dialog. A pull refresh runs the same request without the dialog and
 * stops the list's refresh animation when it ends. A successful reply replaces the stored friends,
 * converts the DTOs into Friend objects and passes them to updateAdapter. Search and invite both
 * open FriendFindActivity.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.FriendAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.YMFriendDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.FriendListDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.paramater.user.UserFriendListReq;
import com.selretra.dangqi.paramater.UserFriendListRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.view.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友
 * 
 */
public class FriendActivity extends CommonActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView list_view;
	private List<Friend> friendList;
	private FriendAdapter adapter;
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) this.findViewById(R.id.base_title);
		list_view = (XListView) findViewById(R.id.friend_lv);
	}

	@Override
	protected void initView() {
		titleTxt.setText("好友");
		list_view.setOnItemClickListener(this);
		list_view.setXListViewListener(this);
		list_view.setPullRefreshEnable(true);
		list_view.setPullLoadEnable(true);
		friendList = new ArrayList<Friend>();

		// The adapter receives this new empty list; reassigning friendList on the next line does
		// not change what the adapter was given, so cached or fetched data reaches it only through
		// updateAdapter.
		adapter = new FriendAdapter(this, friendList);
		list_view.setAdapter(adapter);
		friendList = YMFriendDao.findAllFriends();
		// With an empty cache the first load shows the modal dialog; with cached friends no
		// request is made here.
		if (BaseUtil.isEmptyList(friendList)) {
			loadFriendList(true, false);
		} else {
			updateAdapter(friendList);
		}
	}

	/**
	 * Ends both the header refresh and the footer load-more animations, whichever one started the
	 * request.
	 */
	private void stopRefresh() {
		list_view.stopRefresh();
		list_view.stopLoadMore();
	}

	@Override
	protected void getData() {
	}

	public void loadFriendList(boolean isClear, final boolean isPush) {
		// isPush is true for a pull refresh, where the list header already shows progress, so the
		// modal dialog is skipped.
		if (!isPush) {
			dialog = BasicDialog.loadDialog(this, "加载中").getDialog();
			dialog.show();
		}
		UserFriendListReq req = new UserFriendListReq();
		req.setNo(util.getUserNo());
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL
				+ "/userFriend/userFriendList.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String str) {
						super.onSuccess(str);
						UserFriendListRes res = GsonUtil.jsonStrToBean(str,
								UserFriendListRes.class);
						// Any other code leaves the stored friends and the shown list as they
						// were.
						if (res.getCode() == 0) {// 查询成功
							// An empty server list returns before deleteAll, so stored friends are
							// kept and the view is not changed.
							if (BaseUtil.isEmptyList(res.getFriendListDTOs())) {
								return;
							} else {
								// Clearing first makes the store match the latest server list
								// instead of adding the same friends again on every refresh.
								YMFriendDao.deleteAll();
								YMFriendDao.saveAllFriends(res
										.getFriendListDTOs());
								List<Friend> list = new ArrayList<Friend>();
								converDTOtoVo(res.getFriendListDTOs(), list);
								updateAdapter(list);
							}
						}
					}

					@Override
					public void onFailure(Throwable e, String str) {
						super.onFailure(e, str);
						BasicDialog.showToast(FriendActivity.this, "网络出错啦！");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so the dialog is closed or
						// the refresh animation stopped either way.
						if (!isPush) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						if (isPush) {
							stopRefresh();
						}
					}
				});

	}

	/**
	 * dtoList转 voList
	 * 
	 * @param dtoList
	 * @param voList
	 */
	public void converDTOtoVo(List<FriendListDTO> dtoList, List<Friend> voList) {
		// Copies only userNo, nickName and headImg; entries are appended, so the caller passes a
		// fresh list to avoid mixing in old items.
		for (FriendListDTO d : dtoList) {
			Friend f = new Friend();
			f.setUserNo(d.getUserNo());
			f.setNickName(d.getNickName());
			f.setHeadImg(d.getHeadImg());
			voList.add(f);
		}
	}

	/**
	 * 设置adapter,以及数据刷新
	 *
	 */
	public void updateAdapter(List<Friend> list) {
		// Guards calls made before findViewById has bound the list.
		if (list_view != null) {
			adapter.adapterUpdata(list);
			list_view.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * The public (View) signature matches a handler named in layout XML; both this and
	 * yaoqingClick open the same find screen.
	 */
	public void searchClick(View v) {
		Intent i = new Intent(FriendActivity.this, FriendFindActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	public void yaoqingClick(View v) {
		Intent ii = new Intent(FriendActivity.this, FriendFindActivity.class);
		ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(ii);
	}

	@Override
	public void onRefresh() {
		loadFriendList(true,true);
	}

	@Override
	public void onLoadMore() {
	}
}
