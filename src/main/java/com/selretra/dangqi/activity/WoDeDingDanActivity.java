/*
 * Shows the user's orders in a pull-to-refresh list loaded 15 at a time. Requests go through
 * AliPayApi with a private EventBus registered in onCreate, and replies come back to
 * onEventMainThread on the main thread, told apart by the event's what value. The flags isClear
 * and isRefresh decide whether a reply replaces or extends allList, isLoading blocks a second page
 * request while one is pending, and hasMore stops paging at the server's total. Tapping an order
 * opens its detail screen.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.OrderAdapter;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.event.MainEvent;
import com.selretra.dangqi.http.remote.AliPayApi;
import com.selretra.dangqi.paramater.AddShopOrderReq;
import com.selretra.dangqi.paramater.PageFindMyOrdersRes;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WoDeDingDanActivity extends CommonActivity implements
		OnClickListener, OnItemClickListener, OnScrollListener {
	private ListView list_view;
	private OrderAdapter adapter;
	private PullToRefreshListView refresh;

	/**
	 * Owned by this activity rather than the default bus, so only replies to requests given this
	 * bus arrive here; unregistered in onDestroy.
	 */
	private EventBus eventBus;

	private List<ShopOrderView> allList;

	/**
	 * Next page to request, starting at 1; findShopNewOrders always sends this value.
	 */
	private int pageIndex = 1;
	private int pageSize = 15;
	private int selectionItem = 0;
	private int lastItem = 0;

	/**
	 * True makes the next findOrders reply replace the list; it stays true after the initial load
	 * until a scroll-triggered load sets it false.
	 */
	private boolean isClear = true;
	private boolean isRefresh = false; // 是否下拉刷新
	private boolean isLoading = false;
	private boolean hasMore = true;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeset_order);
		eventBus = new EventBus();
		eventBus.register(this);
		findViewById();
		initView();
	}

	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		refresh = (PullToRefreshListView) findViewById(R.id.order_lv);
		list_view = refresh.getRefreshableView();

		refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				// Without a network the refresh spinner is stopped at once and no request is sent.
				if (!NetworkUtil.isNetworkAvailable(WoDeDingDanActivity.this)) {
					refresh.onRefreshComplete();
					BasicDialog.showToast(WoDeDingDanActivity.this, "网络连接不可用，请稍后再试");
				} else {
					isClear = true;
					isRefresh = true;
					pageIndex = 1;
					findShopNewOrders(util.getUserNo());
				}
			}
		});
	}

	protected void initView() {
		titleTxt.setText("我的订单");
		list_view.setOnItemClickListener(this);
		list_view.setOnScrollListener(this);

		allList = new ArrayList<ShopOrderView>();
		adapter = new OrderAdapter(this, allList);
		list_view.setAdapter(adapter);

		isClear = true;
		isRefresh = false;
		findShopNewOrders(util.getUserNo());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops a running refresh animation when the screen leaves the foreground.
		refresh.onRefreshComplete();
	}

	@Override
	protected void onDestroy() {
		eventBus.unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(MainEvent s) {
		try {
			if (s.getWhat().equals("findOrders")) {
				// isLoading is released for every findOrders reply, failed ones included, so a
				// later scroll can retry.
				isLoading = false;
			}
			if (s.getCode() == 0) {
				if (s.getWhat().equals("findOrders")) {
					PageFindMyOrdersRes res = GsonUtil.jsonStrToBean(
							s.getJson(), PageFindMyOrdersRes.class);
					List<ShopOrderView> list = res.getOrders().getItems();

					// A refresh or initial load discards held orders and resets pageIndex to 1.
					// The request for such a load is also sent for page 1.
					if (isClear || isRefresh) {
						allList.clear();
						pageIndex = 1;
					}

					if (!BaseUtil.isEmptyList(list)) {
						allList.addAll(list);
						// For example, a total of 40 with 15 held moves to page 2; once 40 are
						// held, pageIndex stops growing and no further page is requested.
						if (res.getOrders().getTotalCount() > allList.size()) { // 当前值小于总值，还要加载
							pageIndex++;
						}
					}
					// With a total of 20, holding 15 keeps hasMore true; after the next page 20
					// are held and it turns false; an empty page still recomputes it.
					hasMore = res.getOrders().getTotalCount() > allList.size();

					updateAdapter(allList);
				} else if (s.getWhat().equals("cancelOrder")) {
					// After a successful cancel the whole list is reloaded from page 1 with
					// clearing on.
					isClear = true;
					isRefresh = false;
					pageIndex = 1;
					findShopNewOrders(util.getUserNo());
				}
			} else {
				// A non-zero code for either request only shows a toast and keeps the list.
				BasicDialog.showToast(this, "获取失败");
			}
			// cancelOrder shows no dialog, so only findOrders replies close it.
			if (s.getWhat().equals("findOrders")
					&& dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			refresh.onRefreshComplete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询最新订单
	 * 
	 * @param userNo
	 *            用户编号
	 */
	public void findShopNewOrders(String userNo) {
		// The loading dialog is created once and reused for every request.
		if (dialog == null) {
			dialog = BasicDialog.loadDialog(this, "正在获取").getDialog();
		}
		dialog.show();
		isLoading = true;
		// The second argument is sent empty; the reply arrives later as a findOrders event.
		AliPayApi.findOrders(userNo, "", pageIndex, pageSize, eventBus);
	}

	// 取消订单
	public void cancelOrder(ShopOrderView so) {
		// Sends the order number, state "0" and the user number; the reply is handled in
		// onEventMainThread as cancelOrder.
		AddShopOrderReq req = new AddShopOrderReq();
		req.setOrderNo(so.getNo());
		req.setState("0");
		req.setUserNo(util.getUserNo());
		AliPayApi.cancelOrder(req, eventBus);
	}

	@Override
	protected void getData() {
	}

	public void updateAdapter(List<ShopOrderView> list) {
		if (list_view != null) {
			adapter.adapterUpdata(list);
			// The adapter is set again before the scroll position recorded by onScroll is
			// restored.
			list_view.setAdapter(adapter);
			list_view.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// The position indexes allList directly, and the order is passed as a Serializable extra
		// under "shopOrder".
		ShopOrderView orderView = allList.get(position);

		Bundle bundle = new Bundle();
		bundle.putSerializable("shopOrder", orderView);
		openActivity(OrderDetailActivity.class, bundle);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
		selectionItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Reaching the bottom while idle requests pageIndex and appends to the list, when more
			// orders remain and no load is pending.
			if (lastItem == adapter.getCount() && hasMore && !isLoading) {
				isClear = false;
				isRefresh = false;
				findShopNewOrders(util.getUserNo());
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		}
		adapter.notifyDataSetChanged();
	}

}
