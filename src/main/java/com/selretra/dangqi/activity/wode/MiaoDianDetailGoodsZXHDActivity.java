/*
 * Shows a shop's latest promotions as a paged, pull-to-refresh list loaded from
 * HttpApi.SHOP_SPREAD. onCreate reads shopNo, shopName and activityCount from the intent, binds
 * the views, then loads the first page behind a loading dialog. A pull to refresh asks again for
 * page 1 and replaces the list. Stopping a scroll at the bottom asks for the next page while
 * isLoad is set. All loads fill the shared goods list and go through updateAdapter, which restores
 * the scroll position recorded by onScroll.
 */
package com.selretra.dangqi.activity.wode;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.MiaodianGoodZXHDAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopSpreadDTO;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.paramater.shop.FindShopSpreadReq;
import com.selretra.dangqi.paramater.shop.FindShopSpreadRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: MiaoDianDetailGoodsZXHDActivity.java</p>
 * <p>Description: 描点-详情-最新活动更多展示页</p>
 *
 */
public class MiaoDianDetailGoodsZXHDActivity extends CommonActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private PullToRefreshListView refresh;
	private String shopName, shopNo;
	/**
	 * pageIndex is the next page to request. It starts at 1 and only moves forward after a
	 * response reports more items than are loaded; pageSize also serves as the minimum row count
	 * before paging.
	 */
	private int pageIndex = 1, pageSize = 15;
	private TextView count;
	private List<ShopSpreadDTO> goods = new ArrayList<>();
	private MiaodianGoodZXHDAdapter adapter;
	/**
	 * Both are written by onScroll. selectionItem puts the scroll position back after
	 * updateAdapter resets the adapter, and lastItem is compared with the adapter count to detect
	 * the bottom.
	 */
	private int selectionItem = 0, lastItem = 0;
	/**
	 * Stays false until a response reports a server total larger than the loaded count, so no
	 * paging happens before the first page arrives.
	 */
	private boolean isLoad;
	/**
	 * Only created for non-refresh loads; onFinish dismisses it if it is showing.
	 */
	private Dialog dialog;
	private String activityCount;
	private ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaodian_detail_goods_zxhd);
		shopNo = getIntent().getStringExtra("shopNo");
		shopName = getIntent().getStringExtra("shopName");
		activityCount = getIntent().getStringExtra("activityCount");

		// findViewById must run before initView, because initView uses lv and count.
		findViewById();
		initView();
		findShopSpreadList(false);
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		count = (TextView) findViewById(R.id.mdd_zxhd_count);
		refresh = (PullToRefreshListView) findViewById(R.id.md_zxhd_lv);
		// The scroll listener and adapter are attached to this inner ListView, not to the
		// pull-to-refresh wrapper.
		lv = refresh.getRefreshableView();
		refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!NetworkUtil.isNetworkAvailable(MiaoDianDetailGoodsZXHDActivity.this)) {
					// No request is sent, so no onFinish will run; the refresh indicator has to be
					// stopped here.
					refresh.onRefreshComplete();
					BasicDialog.showToast(MiaoDianDetailGoodsZXHDActivity.this, "网络连接不可用，请稍后再试");
				} else {
					findShopSpreadList(true);
				}
			}
		});
	}

	@Override
	protected void initView() {
		titleTxt.setText(shopName);
		// A null, empty or "0" value all give 店内0个活动; "3" gives 店内3个活动. The server total
		// overwrites this later.
		if (!BaseUtil.isEmpty(activityCount) && !activityCount.equals("0")) {
			count.setText("店内" + activityCount + "个活动");
		} else {
			count.setText("店内0个活动");
		}
		adapter = new MiaodianGoodZXHDAdapter(this, goods);
		lv.setOnScrollListener(this);
		lv.setAdapter(adapter);
	}

	/**
	 * 更新appter内容
	 * @param list
	 */
	public void updateAdapter(List<ShopSpreadDTO> list) {
		if (lv != null) {
			adapter.adapterUpdata(list);
			// Setting the adapter again moves the list back to the top, so setSelection restores
			// the first visible row.
			lv.setAdapter(adapter);
			lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		selectionItem = firstVisibleItem;// 最开始可见的item
		// The result is one past the index of the last visible row. For example, first 10 plus 5
		// visible gives 15, which equals adapter.getCount() when 15 items are loaded and the last
		// one is on screen.
		lastItem = firstVisibleItem + visibleItemCount;// 最后一个可见的item
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 当停止滚动时
			if (isLoad && lastItem == adapter.getCount()) {
				// Requires at least a full page of rows. For example, 8 items that all fit on
				// screen never trigger a load.
				if (lastItem >= pageSize) {
					findShopSpreadList(false);
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸到滑动
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 甩动中
			break;
		}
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

	/**
	 * 描点详情--最新活动信息
	 * 
	 * @param isPush
	 */
	public void findShopSpreadList(boolean isPush) {
		// A pull to refresh shows its own indicator, so the dialog is skipped.
		if (!isPush) {
			dialog = BasicDialog.loadDialog(this, "正在加载").getDialog();
			dialog.show();
		}
		FindShopSpreadReq req = new FindShopSpreadReq();
		req.setShopNo(shopNo);
		// 下拉刷新从第一页重新加载
		req.setPageIndex(isPush ? 1 : pageIndex);
		req.setPageSize(pageSize);
		HttpAsyncUtil.postJsonStr(this, HttpApi.SHOP_SPREAD, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				FindShopSpreadRes res = GsonUtil.jsonStrToBean(content, FindShopSpreadRes.class);
				List<ShopSpreadDTO> list = res.getShopSpreads().getItems();
				// The label takes the server total on every success, even when the page comes back
				// empty.
				count.setText("店内" + res.getShopSpreads().getTotalCount() + "个活动");
				// An empty page leaves goods, pageIndex and isLoad unchanged, so a refresh that
				// returns nothing keeps the old rows.
				if (!BaseUtil.isEmptyList(list)) {
					if (isPush) {
						// Clearing before the append makes a refresh replace the rows instead of
						// duplicating them.
						pageIndex = 1;
						goods.clear();
					}
					goods.addAll(list);
					// For example, a total of 40 with 15 loaded sets pageIndex to 2 and isLoad to
					// true; once all 40 are loaded, isLoad becomes false.
					if (res.getShopSpreads().getTotalCount() > goods.size()) {
						pageIndex += 1;
						isLoad = true;
					} else {
						isLoad = false;
					}
					updateAdapter(goods);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(MiaoDianDetailGoodsZXHDActivity.this, "网络出错啦");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Runs after every request, including dialog loads where no pull is in progress.
				refresh.onRefreshComplete();
			}
		});
	}
}
