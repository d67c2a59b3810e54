/*
 * Shows a server-paged list of Zancheng items for the shop and wifi shop numbers passed in the
 * launching intent. Pull-to-refresh reloads page 1, and a footer row loads the next page.
 * getShopFriendZanchengs posts the request; on success it replaces or appends to the shared list,
 * recomputes pageIndex and isLoad, then rebinds through updateAdapter. Scroll callbacks record
 * positions so the footer can be revealed once scrolling stops at the end. A receiver, live from
 * onCreate to onDestroy, removes deleted items or bumps review and praise counts for broadcasts
 * flagged "3".
 */
package com.selretra.dangqi.activity.wode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.ZanchengAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.Zancheng;
import com.selretra.dangqi.paramater.zancheng.PageShopFriendSubjectReq;
import com.selretra.dangqi.paramater.zancheng.PageShopFriendSubjectRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZanchengShopFriendActivity extends CommonActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private ZanchengAdapter adapter;
	private ListView lv;
	private PullToRefreshListView refresh;

	/**
	 * True only when the last successful response suggested another page exists, and it gates
	 * showing the footer.
	 */
	private boolean isLoad;
	/**
	 * pageIndex is the page the footer requests next, and the success handler advances it.
	 * pageSize is sent with every request and is also the threshold for more pages. selectionItem
	 * is the first visible row, restored after a rebind. lastItem is one past the last visible
	 * position.
	 */
	private int pageIndex = 1, pageSize = 15, selectionItem = 0, lastItem = 0;

	private String shopNo, wifiShopNo;

	/**
	 * The list is shared by the adapter, the success handler, the receiver and item clicks, so all
	 * edits go to this one instance.
	 */
	private List<Zancheng> list = new ArrayList<Zancheng>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zancheng_shop_friend);

		// Either extra may be null; it is copied into every request unchanged.
		shopNo = getIntent().getStringExtra("shopNo");
		wifiShopNo = getIntent().getStringExtra("wifiShopNo");

		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initRoundDisplayOptions(true,
				R.drawable.default_phone_icon);

		// Must run before the first request, because getShopFriendZanchengs touches loadMoreTxt
		// and loadMorePro, which are created here.
		findViewById();

		initView();

		// The full-screen loading view stays up until the first request's onFinish hides it.
		baseLoad.setVisibility(View.VISIBLE);
		getShopFriendZanchengs(util.getUserNo(), true, 1);

		zcFriendMsgFilter.addAction(Constants.DEL_ZANCHENG_MESSAGE_ACTION);
		zcFriendMsgFilter.addAction(Constants.ZAN_ZANCHENG_MESSAGE_ACTION);
		// Registered here and released in onDestroy, so the row edits made in the receiver apply
		// for as long as the activity exists.
		registerReceiver(zcFriendMsgReceiver, zcFriendMsgFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(zcFriendMsgReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set again on every resume.
		titleTxt.setText("好友赞过的");
	}

	@Override
	protected void findViewById() {

		rightLayout = (LinearLayout) findViewById(R.id.top_right_btn);
		rightLayout.setVisibility(View.GONE);

		titleTxt = (TextView) findViewById(R.id.base_title);
		baseLoad = (LinearLayout) findViewById(R.id.base_load);

		refresh = (PullToRefreshListView) findViewById(R.id.zc_sf_lv);
		lv = refresh.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);

		refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Offline, the pull indicator is stopped at once and no request is sent, so
				// onFinish never runs for this pull.
				if (!NetworkUtil.isNetworkAvailable(ZanchengShopFriendActivity.this)) {
					refresh.onRefreshComplete();
					BasicDialog.showToast(ZanchengShopFriendActivity.this,
							"网络连接不可用，请稍后再试");
					return;
				}
				// isClear true with index 1 makes the success handler empty the list and restart
				// paging.
				getShopFriendZanchengs(util.getUserNo(), true, 1);
			}
		});

		View loadMoreView = LayoutInflater.from(this).inflate(
				R.layout.common_load_more, null);
		loadMoreLayout = (LinearLayout) loadMoreView
				.findViewById(R.id.load_more_layout);
		loadMoreLayout.setOnClickListener(this);
		loadMoreTxt = (TextView) loadMoreView.findViewById(R.id.load_more_txt);
		loadMorePro = (ProgressBar) loadMoreView
				.findViewById(R.id.load_more_pro);
		// Added before setAdapter, as older Android versions require. The footer adds one row
		// after the adapter's rows.
		lv.addFooterView(loadMoreView);
		// Hidden until onScrollStateChanged finds the user resting at the end with more pages
		// available.
		loadMoreLayout.setVisibility(View.GONE);

		adapter = new ZanchengAdapter(this, "3",
				list, util.getUserNo());
		lv.setAdapter(adapter);
	}

	@Override
	protected void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_btn:// 返回
			finish();
			break;
		case R.id.load_more_layout:// 加载更多
			// pageIndex was already advanced by the previous success, so this fetches the
			// following page and appends it (isClear false).
			getShopFriendZanchengs(util.getUserNo(), false, pageIndex);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 10 with 6 visible gives lastItem 16, i.e. rows 10..15 are on
		// screen.
		lastItem = firstVisibleItem + visibleItemCount;
		selectionItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The footer is the row after the adapter's items, so lastItem equals the count plus 1
			// only when it is visible. Example: 15 items, footer at position 15, last visible 15 →
			// lastItem 16 = 15 + 1, and 16 ≥ pageSize 15, so the footer's text is shown.
			if (isLoad && lastItem == adapter.getCount() + 1
					&& lastItem >= pageSize) {
				loadMoreLayout.setVisibility(View.VISIBLE);
				loadMoreTxt.setVisibility(View.VISIBLE);
				loadMorePro.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putString("subjectNo", "");
		bundle.putBoolean("isOpenSoft", false);
		bundle.putString("fromView", "3");
		// The clicked position indexes the shared list directly; the item is sent whole as a
		// Serializable along with fromView "3".
		bundle.putSerializable("zancheng", list.get(position));
		openActivity(ZanchengDetailActivity.class, bundle);
	}

	private IntentFilter zcFriendMsgFilter = new IntentFilter();
	private BroadcastReceiver zcFriendMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.DEL_ZANCHENG_MESSAGE_ACTION)) {
				String flag = intent.getStringExtra("flag");
				String no = intent.getStringExtra("no");
				// Only broadcasts whose flag extra is "3" touch this screen's list; others are
				// ignored.
				if ("3".equals(flag)) {
					if (!BaseUtil.isEmptyList(list)) {
						Iterator<Zancheng> it = list.iterator();
						while (it.hasNext()) {
							Zancheng d = it.next();
							// Removal stops at the first item with a matching no.
							if (d.getNo().equals(no)) {
								it.remove();
								break;
							}
						}
						updateAdapter(list);
					}
					// Called for every flag-"3" delete, even when the list was empty or no row
					// matched.
					getZanchengNewPicture();
				}
			} else if (intent.getAction().equals(
					Constants.ZAN_ZANCHENG_MESSAGE_ACTION)) {
				String flag = intent.getStringExtra("flag");
				String no = intent.getStringExtra("no");
				String type = intent.getStringExtra("type");
				if ("3".equals(flag)) {
					// Unlike delete, this loop keeps going, so every item with a matching no is
					// incremented.
					for (Zancheng d : list) {
						if (d.getNo().equals(no)) {
							// type "1" bumps the review count; any other type, including null,
							// bumps the praise count. A null count counts as 0, so it becomes 1.
							if ("1".equals(type)) {// 增加评论数（评论+1）
								if (d.getReviewCnt() != null) {
									d.setReviewCnt(d.getReviewCnt() + 1);
								} else {
									d.setReviewCnt(1);
								}
								// Hands the new count and the list view to the adapter so it can
								// refresh the matching row instead of rebinding the whole list.
								adapter.updateItemData(lv, no, type,
										d.getReviewCnt());
							} else {
								if (d.getPraiseCnt() != null) {
									d.setPraiseCnt(d.getPraiseCnt() + 1);
								} else {
									d.setPraiseCnt(1);
								}
								adapter.updateItemData(lv, no, type,
										d.getPraiseCnt());
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Pushes the list into the adapter, reattaches it, and restores selectionItem so the view does
	 * not jump back to the top after setAdapter. The null check covers calls made before
	 * findViewById has run.
	 */
	public void updateAdapter(List<Zancheng> list) {
		if (lv != null) {
			adapter.adapterUpdata(list, util.getUserNo());
			lv.setAdapter(adapter);
			lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}

	private void getShopFriendZanchengs(String userNo, final boolean isClear,
			final int index) {
		// Swaps the footer text for a spinner while the request runs; onFinish hides the footer
		// again.
		loadMoreTxt.setVisibility(View.GONE);
		loadMorePro.setVisibility(View.VISIBLE);
		PageShopFriendSubjectReq req = new PageShopFriendSubjectReq();
		req.setPageIndex(index);
		req.setPageSize(pageSize);
		req.setUserNo(userNo);
		req.setShopNo(shopNo);
		req.setWifiShopNo(wifiShopNo);
		HttpAsyncUtil.postJsonStr(this, HttpApi.SHOP_FRIEND_CHENG,
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						PageShopFriendSubjectRes res = GsonUtil.jsonStrToBean(
								content, PageShopFriendSubjectRes.class);
						// A non-zero code leaves the list, pageIndex and isLoad untouched; only
						// onFinish runs.
						if (res.getCode() == 0) {
							if (isClear) {
								pageIndex = 1;
								list.clear();
							} else {
								pageIndex = index;
							}
							list.addAll(res.getList().getItems());
							// More pages only if the server total exceeds what is held and this
							// page was full. Example: pageSize 15, total 40, after page 1 the list
							// has 15, so pageIndex becomes 2 and isLoad true. After page 3 brings
							// 10, the list has 40, so isLoad becomes false.
							if (res.getList().getTotalCount() > list.size() &&
								res.getList().getItems().size() >= pageSize) {
								pageIndex = pageIndex + 1;
								isLoad = true;
							} else {
								isLoad = false;
							}
							updateAdapter(list);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						BasicDialog.showToast(ZanchengShopFriendActivity.this,
								"网络出错啦");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish follows both success and failure, so the indicators are always
						// cleared.
						refresh.onRefreshComplete();
						baseLoad.setVisibility(View.GONE);
						loadMoreLayout.setVisibility(View.GONE);
					}
				});
	}

}
