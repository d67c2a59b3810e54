/*
 * Shows one shop's message list, newest first, by merging pages read from a local per-shop table
 * (named by the shop user number plus "_tab") with pages posted to the server. onCreate finds the
 * shop's local table by mac or by shop user number, shows the first cached page, then asks the
 * server for newer messages; pull-to-refresh repeats that request. Scrolling to the bottom either
 * pages further into the local table or, when the last item carries a gap marker, fetches the
 * missing range from the server. Server replies also return deleted ids, which are removed from
 * both the table and the in-memory list before the adapter is refreshed.
 */
package com.selretra.dangqi.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.ShopMessage;
import com.selretra.dangqi.model.ShopTable;
import com.selretra.dangqi.parameter.FindDelShopMsgReq;
import com.selretra.dangqi.parameter.FindDelShopMsgRes;
import com.selretra.dangqi.parameter.FindShopMessagesPageReq;
import com.selretra.dangqi.parameter.FindShopMessagesPageRes;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.selretra.dangqi.service.ShopMessageService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ShopMsgListActivity extends Activity implements AbsListView.OnScrollListener {
	// 下拉刷新框Listview
	private PullToRefreshListView refreshListView;
	private MyApplication application;
	private Button backBtn;
	private Button historyBtn;
	private Dialog dialog;
	private TextView shopName;
	private ShopMessageService shopMsgService;
	private ListView sl_lv;
	private ShopTable table;
	private SharePreferenceUtil util;
	private List<ShopMessage> shopMsgList = new ArrayList<ShopMessage>();
	private ShopMsgListAdapter adapter;
	/**
	 * Never changed in this class, so every request and local query asks for page 1; paging moves
	 * instead through message ids.
	 */
	private int pageIndex = 1;
	private int pageSize = 15;
	/**
	 * False while a server page request is in flight and true once it finishes; the bottom-scroll
	 * handler only loads more when this is true, so two loads never overlap.
	 */
	boolean isBack = false;
	/**
	 * First visible row, updated on every scroll and used by updateAdapter to restore the position
	 * after the adapter is set again.
	 */
	private int selectionItem = 0;
	/**
	 * One past the index of the last visible row; when it equals the adapter count, the list has
	 * reached its bottom.
	 */
	private int lastItem = 0;
	private long initFromId = 0;
	private List<Long> checkIds = new ArrayList<Long>();
	/**
	 * Set to false once a local page comes back empty, which stops further local reads;
	 * pull-to-refresh sets it back to true.
	 */
	private boolean onScrollLocal = true;
	private String currentShopUserNo;
	private String mac;
	private String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shop_list_body);
		application = MyApplication.getInstance();
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		shopMsgService = new ShopMessageService(this);
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		// 根据flag获取传过来的mac或店铺用户号，并查找本地表
		if ("main".equals(flag)) {
			mac = intent.getStringExtra("mac");
			table = shopMsgService.findIsExistTable(0, mac);
		} else {
			currentShopUserNo = intent.getStringExtra("shopUserNo");
			table = shopMsgService.findIsExistTable(1, currentShopUserNo);
		}

		refreshListView = (PullToRefreshListView) this
				.findViewById(R.id.sli_lv);
		// 监听下拉刷新事件
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						if (!NetworkUtil.isNetworkAvailable(ShopMsgListActivity.this)) {// 判断网络是否可用
							refreshListView.onRefreshComplete(); 
							BasicDialog.showToast(ShopMsgListActivity.this,
									"网络连接不可用，请稍后再试");
						} else {
							onScrollLocal = true;
							if (BaseUtil.isEmpty(mac)
									&& BaseUtil.isEmpty(currentShopUserNo)) {// 判断mac地址和用户名是否为空
								refreshListView.onRefreshComplete(); 
							} else {
								// The newest id in memory becomes fromId, and every id in memory
								// is sent as checkIds so the server can report which ones were
								// deleted.
								initFromId = 0;
								checkIds.clear();
								if (!BaseUtil.isEmptyList(shopMsgList)) {
									initFromId = shopMsgList.get(0).getId();
									for (ShopMessage s : shopMsgList) {
										checkIds.add(s.getId());
									}
								}
								// The table is never null here, because onCreate creates an empty
								// one when no local table exists; an empty shop user number means
								// the reply must create the table.
								pageLoadShopMessage(false, 0,
										!BaseUtil.isEmpty(table.getShopUserNo()), true, mac,
										currentShopUserNo, initFromId, 0,
										checkIds);
							}
						}
					}
				});

		sl_lv = refreshListView.getRefreshableView();
        // 店铺信息相关
		shopName = (TextView) this.findViewById(R.id.sli_name);
		historyBtn = (Button) this.findViewById(R.id.sli_history);// 历史消息按钮
		historyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopMsgListActivity.this,ShopHistoryMsgListActivity.class);// 跳转到历史列表页面
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//启动Activity模式   FLAG_ACTIVITY_NEW_TASK启动一个新Task
				startActivity(intent);
			}
		});

		backBtn = (Button) findViewById(R.id.sli_back);// 返回按钮
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shopMsgList.clear();
		adapter = new ShopMsgListAdapter(this, "", shopMsgList, "", sl_lv);// 初始化列表适配器
		sl_lv.setOnScrollListener(this);
		// With a cached table, the first local page is shown at once and its newest id is sent as
		// fromId; without one, the server is asked for everything, and the reply creates the
		// table.
		if (table != null) {
			currentShopUserNo = table.getShopUserNo();
			shopName.setText(table.getShopName());
			shopMsgList = shopMsgService.pageFindShopMsgs(pageIndex, pageSize,
					0, currentShopUserNo + "_tab");
			initFromId = 0;
			checkIds.clear();
			if (!BaseUtil.isEmptyList(shopMsgList)) {
				updateAdapter(table.getShopRemark(), shopMsgList);
				initFromId = shopMsgList.get(0).getId();
				for (ShopMessage s : shopMsgList) {
					checkIds.add(s.getId());
				}
			}
			pageLoadShopMessage(true, 0, true, false, mac, currentShopUserNo,
					initFromId, 0, checkIds);
		} else {
			table = new ShopTable();
			pageLoadShopMessage(true, 0, false, false, mac, currentShopUserNo,
					0, 0, null);
		}
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		final File sCacheDir = application.getDiskCacheDir(this, "shop");
		if (!sCacheDir.exists()) {
			application.initShopDiskCache();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		adapter.fluchCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出页面时结束所有的下载任务
		adapter.cancelAllTasks();
	}

	// 更新适配器
	public void updateAdapter(String shopRemark, List<ShopMessage> shopMsgList) {
		if (sl_lv != null) {
			adapter.shopMessageUpdata(shopRemark, shopMsgList,
					util.getShopLoginName());
			sl_lv.setAdapter(adapter);
			sl_lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}

	// 下拉刷新,分页显示
	/**
	 * @param isFirst
	 *            是否显示加载对话框
	 * @param lastId
	 *            pageSize条的排序最后一条数据
	 * @param isExistTable
	 *            是否存在表
	 * @param isPush
	 *            是否下拉刷新
	 * @param mac
	 *            设备mac
	 * @param shopUserNo
	 *            店铺用户号
	 * @param fromId
	 *            上拉或者下拉的最顶部的一条信息id
	 * @param toId
	 *            上拉或者下拉的最下边的信息id
	 * @param checkIds
	 *            当前内存中所有的id
	 */
	public void pageLoadShopMessage(boolean isFirst, final long lastId,
			final boolean isExistTable, final boolean isPush, final String mac,
			String shopUserNo, final long fromId, long toId, List<Long> checkIds) {
		// Cleared here and set again in onFinish, so no bottom-scroll load can start while this
		// request runs.
		isBack = false;
		if (isFirst) {
			dialog = BasicDialog.alert(this, "努力加载中...").getDialog();
			dialog.show();
		}
		FindShopMessagesPageReq req = new FindShopMessagesPageReq();
		req.setShopUserNo(shopUserNo);
		req.setMac(mac);
		req.setPageSize(pageSize);
		req.setPageIndex(pageIndex);
		req.setFromId(fromId);
		req.setToId(toId);
		req.setCheckIds(checkIds);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL
				+ "/shop/pageFindShopMessages.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FindShopMessagesPageRes res = GsonUtil.jsonStrToBean(
								content, FindShopMessagesPageRes.class);
						if (Constants.SUCCESS == res.getCode()) {// 查询成功
							// Only a successful code with state 2 changes anything; other replies
							// leave list and table untouched, and onFinish still runs.
							if (res.getState() == 2) {
								if (isPush){
									selectionItem = 0;
								}
								currentShopUserNo = res.getShopUserNo();
								table.setShopUserNo(currentShopUserNo);
								table.setShopName(res.getShopName());
								table.setShopRemark(res.getRemark());
								shopName.setText(res.getShopName());
								// The shop name, remark and user number from the reply are written
								// into the local table, which is created on first load or updated
								// otherwise.
								if (!isExistTable) {
									table.setMac(mac);
									shopMsgService.createTable(table);
								} else {
									shopMsgService.updateTable(table);
								}
								List<ShopMessage> sms = res.getShopMessages()
										.getItems();
								// More results than one page means a gap: the last item of the
								// page gets fromId and its own id as toId, and that marker later
								// triggers a server fetch for the missing range. For example, with
								// fromId 100 and page ids 130 down to 116, item 116 is marked
								// (100, 116). On a fresh load (lastId 0), the in-memory list is
								// cleared so older cached rows are not shown across the gap.
								if (res.getShopMessages().getTotalCount() > pageSize) {
									ShopMessage last = sms.get(pageSize - 1);
									last.setFromId(fromId);
									last.setToId(last.getId());
									if (lastId == 0)
										shopMsgList.clear();
								}
								// Server-reported deletions are removed from the local table and
								// from memory; each id removes at most its first match.
								if (!BaseUtil.isEmptyList(res.getDelIds())) {
									shopMsgService.delShopMessageById(
											res.getDelIds(), currentShopUserNo
													+ "_tab");
									if (!BaseUtil.isEmptyList(shopMsgList)) {
										for (Long delId : res.getDelIds()) {
											Iterator<ShopMessage> it = shopMsgList
													.iterator();
											while (it.hasNext()) {
												ShopMessage sm = it.next();
												if (sm.getId() != null && sm.getId().equals(delId)) {
													it.remove();
													break;
												}
											}
										}
									}
								}
								// A positive lastId means this reply fills the gap below that
								// message, so its marker is cleared in the table and in memory to
								// keep the same range from being fetched again.
								if (lastId > 0) {
									shopMsgService.updateFromId(lastId,
											currentShopUserNo + "_tab");
									Iterator<ShopMessage> it = shopMsgList
											.iterator();
									while (it.hasNext()) {
										ShopMessage w = it.next();
										if (w.getId() == lastId) {
											w.setFromId(0l);
											w.setToId(0l);
											break;
										}
									}
								}

								// New items are saved locally, then merged and re-sorted, since
								// server items may arrive newer than, older than or between those
								// already in memory.
								if (!BaseUtil.isEmptyList(sms)) {
									shopMsgService.saveShopMsgs(
											util.getCurrentAccount(),
											currentShopUserNo + "_tab", sms);
									shopMsgList.addAll(sms);
									sortId(shopMsgList);
								}
								if (!BaseUtil.isEmptyList(shopMsgList)) {
									// Clamps the saved scroll position only when it is strictly
									// beyond the list size.
									if (selectionItem > shopMsgList.size())
										selectionItem = shopMsgList.size() - 1;
								}
								updateAdapter(res.getRemark(), shopMsgList);
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						BasicDialog.showToast(ShopMsgListActivity.this, "网络出错啦！");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, so the dialog is always dismissed
						// and the pull-to-refresh spinner is always stopped.
						isBack = true;
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (isPush) {
							refreshListView.onRefreshComplete(); 
						}

					}
				});

	}

	// 按id降序排列
	public void sortId(List<ShopMessage> list) {
		// Sorts ids in descending order, so ids 5, 9 and 7 become 9, 7, 5; the comparator returns
		// 1 when c1 is smaller, which puts larger ids first.
		Collections.sort(list, new Comparator<ShopMessage>() {
			@Override
			public int compare(ShopMessage c1, ShopMessage c2) {
				return (c1.getId() < c2.getId() ? 1
						: ((c1.getId().longValue() == c2.getId().longValue() ? 0 : -1)));
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
		selectionItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// idle----------闲置
			// The adapter's busy flag is true only while the list is flinging and false when it is
			// idle or touched.
			adapter.setFlagBusy(false);
			// 判断滚动到底部
			if (lastItem == adapter.getCount() && isBack) {
				// Takes the last message from shopMsgList at the adapter's count, which assumes
				// the adapter holds the same number of items as this list.
				ShopMessage lastMsg = shopMsgList.get(lastItem - 1);
				// A gap marker on the bottom message means older messages exist only on the
				// server; they are fetched with that message's id as lastId and its marker range,
				// without checkIds.
				if ((lastMsg.getFromId() != null && lastMsg.getFromId() > 0)
						|| (lastMsg.getToId() != null && lastMsg.getToId() > 0)) {
					pageLoadShopMessage(false, lastMsg.getId(), true, false,
							mac, currentShopUserNo, lastMsg.getFromId(),
							lastMsg.getToId(), null);
				} else {
					if (onScrollLocal) {
						// With no gap, the next local page is read starting after the bottom
						// message's id. Its ids are posted for a deletion check, which runs
						// asynchronously, so these rows appear first and deleted ones are removed
						// when the reply arrives.
						List<ShopMessage> list = shopMsgService
								.pageFindShopMsgs(pageIndex, pageSize,
										lastMsg.getId(), currentShopUserNo
												+ "_tab");
						if (!BaseUtil.isEmptyList(list)) {
							checkIds.clear();
							for (ShopMessage s : list) {
								checkIds.add(s.getId());
							}
							checkShopMsgIsDel(checkIds);
							shopMsgList.addAll(list);
							sortId(shopMsgList);
							updateAdapter(table.getShopRemark(), shopMsgList);
						} else {
							onScrollLocal = false;
						}
					}
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// touch----------触摸
			adapter.setFlagBusy(false);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// fling----------惯性滑动
			adapter.setFlagBusy(true);
			break;
		}
		// Called on every scroll state change, so the adapter redraws whenever the busy flag
		// changes.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Asks the server which of the given ids were deleted. It removes them from the local table
	 * and from memory, clamps the saved position, and redraws. Nothing changes on failure or when
	 * no ids come back.
	 */
	public void checkShopMsgIsDel(List<Long> checkIdList) {
		FindDelShopMsgReq req = new FindDelShopMsgReq();
		req.setCheckIds(checkIdList);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL
				+ "/shop/checkDelShopMessage.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FindDelShopMsgRes res = GsonUtil.jsonStrToBean(content,
								FindDelShopMsgRes.class);
						if (Constants.SUCCESS == res.getCode()
								&& !BaseUtil.isEmptyList(res.getDelIds())) {
							shopMsgService.delShopMessageById(res.getDelIds(),
									currentShopUserNo + "_tab");
							if (!BaseUtil.isEmptyList(shopMsgList)) {
								for (Long delId : res.getDelIds()) {
									Iterator<ShopMessage> it = shopMsgList
											.iterator();
									while (it.hasNext()) {
										ShopMessage sm = it.next();
										if (sm.getId() != null && sm.getId().equals(delId)) {
											it.remove();
											break;
										}
									}
								}
								if (!BaseUtil.isEmptyList(shopMsgList)) {
									if (selectionItem > shopMsgList.size())
										selectionItem = shopMsgList.size() - 1;
								}
								updateAdapter(table.getShopRemark(), shopMsgList);
							}
						}
					}
				});
	}

}
