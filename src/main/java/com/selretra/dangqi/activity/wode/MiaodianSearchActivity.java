/*
 * Searches shops by keyword and lists the results. A tap on the search button posts a
 * SearchShopIndexReq with the keyword, the user number and, when known, the device location. A
 * response with code 0 replaces allList and refreshes the adapter, and an empty result shows a
 * placeholder naming the keyword. Tapping a row opens MiaodianDetailActivity with that shop. Each
 * new search resets pageIndex to 1, and the response sets isLoad from the server total.
 */
package com.selretra.dangqi.activity.wode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.MiaodianAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.paramater.shop.SearchShopIndexReq;
import com.selretra.dangqi.paramater.shop.SearchShopIndexRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class MiaodianSearchActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private LinearLayout md_back, md_search_btn;
	/**
	 * This list is shared with the adapter, and each successful search clears and refills it.
	 */
	private List<PageIndexShop> allList = new ArrayList<>();
	private Integer pageIndex = 1, pageSize = 15;
	private EditText md_search_edit;
	private MiaodianAdapter adapter;
	private int selectionItem = 0, lastItem = 0;
	private boolean isLoad = true;
	private ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaodian_search);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		initBaseDataNull();
		md_back = (LinearLayout) findViewById(R.id.md_search_back);
		md_search_btn = (LinearLayout) findViewById(R.id.md_search_btn);
		md_search_edit = (EditText) findViewById(R.id.md_search_edit);
		lv = (ListView) findViewById(R.id.md_search_lv);
		// The loading indicator is hidden once the views are set up and shown only while a search
		// is in flight.
		baseLoad = (LinearLayout) findViewById(R.id.base_load);
	}

	@Override
	protected void initView() {
		md_back.setOnClickListener(this);
		md_search_btn.setOnClickListener(this);
		adapter = new MiaodianAdapter(this, allList);
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);
		lv.setAdapter(adapter);
		baseLoad.setVisibility(View.GONE);

		// Before any search, the empty-state view prompts for a keyword.
		visiableBaseDataNull(R.drawable.data_null_search, "请输入关键字搜索", true, "根据您输入的关键字搜索相关商家");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.md_search_back:
			finish();
			break;
		case R.id.md_search_btn:
			String name = md_search_edit.getText().toString();
			// An empty keyword only shows a toast. No request is sent and the keyboard stays open.
			if (BaseUtil.isEmpty(name)) {
				BasicDialog.showToast(this, "请输入餐厅名称");
				return;
			}
			searchMiaodianList(name);
			// The request is asynchronous, so the keyboard hides at once while results are still
			// pending.
			hideSoft();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// One past the last visible row's index, for comparison with adapter.getCount().
		lastItem = firstVisibleItem + visibleItemCount;// 最后一个可见的item
		selectionItem = firstVisibleItem;// 最开始可见的item
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 当停止滚动时
			if (isLoad && lastItem == adapter.getCount()) {
				pageSize.intValue();
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 滚动时
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 手指抛动时，即手指用力滑了一下，屏幕产生惯性滑动
			break;
		}
		// Runs on every scroll-state change, whatever the state.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MiaodianDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The shop at the tapped position is passed under the key "indexShop".
		intent.putExtra("indexShop", allList.get(position));
		startActivity(intent);
	}

	/**
	 * 搜索附近商家
	 * @param keyword
	 */
	public void searchMiaodianList(final String keyword) {
		baseLoad.setVisibility(View.VISIBLE);
		// 新的搜索从第一页开始
		pageIndex = 1;
		SearchShopIndexReq req = new SearchShopIndexReq();

		req.setPageIndex(pageIndex);
		req.setPageSize(pageSize);
		// With no location fix, the request goes out without latitude or longitude.
		BDLocation location = MyApplication.getInstance().getLocation();
		if (location != null) {
			req.setLatitude(location.getLatitude());
			req.setLongitude(location.getLongitude());
		}
		req.setStr(keyword);
		req.setUserNo(util.getUserNo());
		HttpAsyncUtil.postJsonStr(this, HttpApi.SHOP_INDEX_SEARCH_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				SearchShopIndexRes res = GsonUtil.jsonStrToBean(content, SearchShopIndexRes.class);
				// With a non-zero code, the list and placeholder are left as they were; only the
				// loading indicator is hidden, in onFinish.
				if (res.getCode() == 0) {
					allList.clear();
					// The old results are cleared from screen before the items are checked, so a
					// search that finds nothing shows an empty list.
					updateAdapter(allList);
					if (res.getPs() != null) {
						if (!BaseUtil.isEmptyList(res.getPs().getItems())) {
							allList.addAll(res.getPs().getItems());
							updateAdapter(allList);
							// For example, a total of 20 with 15 received sets pageIndex to 2 and
							// isLoad to true.
							if (res.getPs().getTotalCount() > allList.size()) {
								pageIndex += 1;
								isLoad = true;
							} else {
								isLoad = false;
							}
							goneBaseDataNull();
						}else {
							// The searched keyword is placed into the not-found message.
							visiableBaseDataNull(R.drawable.data_null_search, "换个关键字试试呢", true, "抱歉，没有找到关于"+keyword+"商家");
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(MiaodianSearchActivity.this, "网络出错啦");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, so the indicator never stays visible.
				baseLoad.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 更新appter内容
	 * @param list
	 */
	public void updateAdapter(List<PageIndexShop> list) {
		if (lv != null) {
			adapter.adapterUpdata(list);
			lv.setAdapter(adapter);
			// Setting the adapter again moves the list back to the top; setSelection restores the
			// first visible row.
			lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}

	// 隐藏软key盘
	public void hideSoft() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus, and the resulting exception is
			// caught below.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
}
