/*
 * Shows a paged list of invited friends. onCreate requests page 1, and each response appends its
 * items to friendList, the list the adapter displays. pageIndex advances while the server's
 * totalCount exceeds the loaded count, and isLoad records whether more pages remain. Scroll
 * callbacks record the visible range. When scrolling stops at the end of the list and at least one
 * full page is shown, the next page is requested without clearing.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.ZhuLiFriendAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.dto.ZhuLiFriend;
import com.selretra.dangqi.paramater.user.PageZhuLiFriendListReq;
import com.selretra.dangqi.paramater.user.PageZhuLiFriendListRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class WoDeZhuLiFriendActivity extends CommonActivity implements OnClickListener, OnScrollListener {

	// 拥有的助力列表
	private List<ZhuLiFriend> friendList;
	// 助力好友列表容器
	private ListView list_view;
	//助力列表适配器
	private ZhuLiFriendAdapter adapter;

	/**
	 * pageIndex is 1-based and advances only after a page loads while more items remain.
	 */
	private int pageIndex = 1;
	private int pageSize = 15;
	// 默认选中
	private int selectionItem = 0;
	// ListView的最后一项
	private int lastItem = 0;
	/**
	 * isLoad becomes false once every item is loaded, which stops further paging.
	 */
	private boolean isLoad = true;


	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeset_zhuli_friend);
		findViewById();
		initView();

		// 初始化新的请求
		isLoad = true;
		loadZhuLiFriendList(true);
	}

	@Override
	protected void findViewById() {
		// Title按钮
		titleTxt = (TextView) findViewById(R.id.base_title);
		// 助力好友的list
		list_view = (ListView) findViewById(R.id.wo_zl_lv);

	}

	@Override
	protected void initView() {
		// 设置标题
		titleTxt.setText("助力好友");
		// 注册滚动事件以便于加载
		list_view.setOnScrollListener(this);
		friendList = new ArrayList<ZhuLiFriend>();
		adapter = new ZhuLiFriendAdapter(this,friendList);
		list_view.setAdapter(adapter);

	}
	public void loadZhuLiFriendList(final boolean isClear){
		// Each request shows its own dialog, and onFinish dismisses it after both success and
		// failure.
		dialog = BasicDialog.loadDialog(this, "加载中").getDialog();
		dialog.show();
		final PageZhuLiFriendListReq req = new PageZhuLiFriendListReq();
		req.setNo(util.getUserNo());
		req.setPageIndex(pageIndex);
		req.setPageSize(pageSize);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/api/miaoDian/findInvitedUser.do", GsonUtil.beanTojsonStr(req),Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				PageZhuLiFriendListRes res = GsonUtil.jsonStrToBean(s, PageZhuLiFriendListRes.class);
				// A non-zero code gives a null list, yet with isClear set the old items are still
				// cleared.
				List<ZhuLiFriend> list = res.getCode() == 0 ? res.getDtos().getItems() : null;
				if (isClear) {
					friendList.clear();
				}
				if (res.getCode() == 0
						&& !BaseUtil.isEmptyList(list)) {
					friendList.addAll(list);
					// Example: with totalCount 40, the first page leaves 15 loaded, so pageIndex
					// becomes 2. After the third page 40 are loaded and isLoad turns false.
					if (res.getDtos().getTotalCount() > friendList
							.size()) {
						pageIndex++;
						isLoad = true;
					} else {
						isLoad = false;
					}
				}
				updateAdapter(friendList);
			}
			@Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                BasicDialog.showToast(WoDeZhuLiFriendActivity.this, "网络出错啦！");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (dialog != null
                        && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
		});
	}
	public void updateAdapter(List<ZhuLiFriend> list) {
		if (list_view != null) {
			adapter.adapterUpdata(list);
			// Setting the adapter again moves the list back to the top, so setSelection restores
			// the previous position.
			list_view.setAdapter(adapter);
			//默认选中
			list_view.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void getData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// lastItem is one past the last visible index, so it equals the item count when the final
		// row is visible.
		lastItem = firstVisibleItem + visibleItemCount;
		selectionItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			//满一页
			if (isLoad && lastItem == adapter.getCount() && lastItem >= pageSize) {
				loadZhuLiFriendList(false);
			}
			break;
		}
		adapter.notifyDataSetChanged();
	}
}
