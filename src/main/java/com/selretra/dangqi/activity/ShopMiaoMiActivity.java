/*
 * Shows a paged list of ShopUserView rows fetched from the server. onCreate injects the list view,
 * initView attaches an adapter over miaoMiList, and getData posts a request for the current page.
 * dataDelWith parses the reply, appends rows and advances pageIndex. onFinish then stops the
 * list's refresh and load-more indicators whether the request worked or not.
 */
package com.selretra.dangqi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.MiaoMiShopAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.dto.ShopUserView;
import com.selretra.dangqi.paramater.PageGetLoveFriendsReq;
import com.selretra.dangqi.paramater.PageGetLoveFriendsRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.LogCp;
import com.selretra.dangqi.view.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class ShopMiaoMiActivity extends CommonActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener {

	@InjectView(R.id.miaomi_listview)
	XListView miaomi_listview;
	private MiaoMiShopAdapter adapter;
	/**
	 * The adapter holds this same list, so new rows appear by appending here and calling
	 * notifyDataSetChanged.
	 */
	private List<ShopUserView> miaoMiList = new ArrayList<ShopUserView>();
	/**
	 * Page number sent with the next request; it starts at 1 and grows only in dataDelWith.
	 */
	private int pageIndex = 1;
	private int pageSize = 15;
	private int selectionItem = 0;
	private boolean isMore = true; // 是否有更多数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmiaomi);
		// Injection must run before initView, which uses miaomi_listview.
		ButterKnife.inject(this); // 加上这个就会里面自动注入该层的所有控件
		initView();
		getData();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
		TextView titleTxt = (TextView) findViewById(R.id.base_title);
		titleTxt.setText("店内小猫咪");
		adapter = new MiaoMiShopAdapter(this, miaoMiList);
		miaomi_listview.setAdapter(adapter);
		miaomi_listview.setOnItemClickListener(this);
		miaomi_listview.setXListViewListener(this);
		miaomi_listview.setPullLoadEnable(true);
		miaomi_listview.setPullRefreshEnable(true);

	}

	@Override
	protected void getData() {
		PageGetLoveFriendsReq paramater = new PageGetLoveFriendsReq();
		paramater.setLvNo(util.getUserNo());
		paramater.setPageIndex(pageIndex);
		paramater.setPageSize(pageSize);
		// Posts the Gson JSON of the user number, page index and page size to BASE_URL +
		// "/love/pageGetLoveFriends.do".
		HttpAsyncUtil.postJsonStr(
				this,
				new StringBuilder(HttpUtil.BASE_URL).append(
						"/love/pageGetLoveFriends.do").toString(),
				GsonUtil.beanTojsonStr(paramater), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogCp.i(LogCp.CP, ShopMiaoMiActivity.class
								+ "通过网络取得bi咚过 的人数据" + content);
						dataDelWith(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LogCp.i(LogCp.CP, BiDongAfterActivity.class
								+ "请示出错了 ,," + content);
					}

					@Override
					public void onFinish() {
						// onFinish follows both success and failure, so the indicators stop either
						// way.
						super.onFinish();
						onLoad();
					}
				});
	}

	private void dataDelWith(String result) {
		PageGetLoveFriendsRes cont = GsonUtil.jsonStrToBean(result,
				PageGetLoveFriendsRes.class);
		// Only code 0 is handled; any other code leaves the list and the page number untouched.
		if (cont.getCode() == 0) {
			List<ShopUserView> list = cont.getLoveFriends().getItems();
			// An empty page leaves pageIndex and isMore unchanged but still refreshes the adapter.
			if (!BaseUtil.isEmptyList(list)) {
				miaoMiList.addAll(list);
				// Example with totalCount 40 and pageSize 15: after page 1 the list holds 15 < 40,
				// so pageIndex becomes 2; after page 3 it holds 40, isMore turns false and
				// pageIndex stays 3.
				if (cont.getLoveFriends().getTotalCount() > miaoMiList.size()) {
					pageIndex += 1;
					isMore = true;
				} else {
					isMore = false; // 没有数据
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void onLoad() {
		miaomi_listview.stopRefresh();
		miaomi_listview.stopLoadMore();
		miaomi_listview.setRefreshTime("刚刚");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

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
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
}
