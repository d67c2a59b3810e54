/*
 * Builds the shared-WiFi list by merging a local cache (WifiNewShareService) with pages fetched
 * from "/wifi/pageFindNewShareWifis.do". It also downloads WiFi records page by page from
 * "/wifi/pageFindWifis.do" into WifiService. allWifis holds the displayed entries; after each
 * merge it is re-sorted by id in descending order and passed to the adapter through
 * setAdapterData. isBack is cleared when a share-list request starts and set again in its
 * onFinish, so scroll-triggered loading waits for the running request. The password download
 * repeats by posting message 1367 after every full page, with currentPage, manyCount and beginDate
 * carrying progress between calls.
 */
package com.selretra.dangqi.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.parameter.FindNewShareWifisPageReq;
import com.selretra.dangqi.parameter.FindNewShareWifisPageRes;
import com.selretra.dangqi.parameter.FindWifisPageReq;
import com.selretra.dangqi.parameter.FindWifisPageRes;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.selretra.dangqi.service.WifiNewShareService;
import com.selretra.dangqi.service.WifiService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 最新分享WiFi列表：从服务器获取分享的WiFi列表，保存到本地数据库，按id倒序显示；
 * 滑动到list底部时，若最后一条记录带有大于0的fromId或toId，则用它们进行网络请求加载，否则从数据库加载下一页；
 * 下拉刷新：以当前第一条记录的id作为fromId去查询网络。
 */
public class WifiNewShareListActivity extends Activity implements AbsListView.OnScrollListener {

	/**
	 * Assigned in onCreate to the most recently created instance.
	 */
	public static WifiNewShareListActivity instance = null;

	private PullToRefreshListView refreshListView;
	private ListView wm_lv;
	private Button wm_back;

	private WifiNewShareListAdapter adapter;
	private Handler handler;
	private List<Wifi> allWifis;
	private WifiNewShareService wifiNewShareService;
	private WifiService wifiService;
	private SharePreferenceUtil util;

	/**
	 * Only read, never changed here, so every request and cache query uses page 1. Later pages are
	 * reached through ids (lastId, fromId, toId) rather than page numbers.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Updated in onScroll to the first visible row. setAdapterData uses it to restore the position
	 * after re-attaching the adapter, and a pull-to-refresh resets it to 0.
	 */
	private int selectionItem = 0;
	/**
	 * One past the last visible row. It equals the adapter count exactly when the bottom row is on
	 * screen.
	 */
	private int lastItem = 0;
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_new_share_body);
		instance = this;
		
		util = new SharePreferenceUtil(WifiNewShareListActivity.this, "DANDQI_INFO");
		wifiNewShareService = new WifiNewShareService(WifiNewShareListActivity.this);
		wifiService = new WifiService(WifiNewShareListActivity.this);

		wm_back = (Button) findViewById(R.id.new_share_back);
		wm_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WifiNewShareListActivity.this.finish();
			}
		});

		refreshListView = (PullToRefreshListView) findViewById(R.id.new_share_list);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!NetworkUtil.isNetworkAvailable(WifiNewShareListActivity.this)) {
					refreshListView.onRefreshComplete();
					BasicDialog.showToast(WifiNewShareListActivity.this, "网络连接不可用，请稍后再试");
				} else {
					// Turned back on so the cache can be paged again at the bottom once new data
					// has arrived.
					onScrollLocal=true;
					//下拉处理
					if(!BaseUtil.isEmptyList(allWifis)){
						// The newest loaded id becomes fromId. If the list is empty, the previous
						// value of from is kept, which is 0 until something has loaded.
						from = allWifis.get(0).getId();
					}
					// isFirst is false, so no progress dialog is shown. isPush is true, so the
					// selection jumps to the top and onFinish closes the refresh header.
					pageLoadShareWifis(false, 0, true, from, 0);
				}
			}
		});
		wm_lv = refreshListView.getRefreshableView();
		allWifis = new ArrayList<Wifi>();
		adapter = new WifiNewShareListAdapter(WifiNewShareListActivity.this, allWifis);
		wm_lv.setAdapter(adapter);
		wm_lv.setOnScrollListener(this);
		
		// lastId 0 loads the first cached page. allWifis is replaced by the returned list, and the
		// adapter sees it only after setAdapterData.
		allWifis = wifiNewShareService.pageFindNewShareWifis(pageIndex, pageSize, 0);
		if (!BaseUtil.isEmptyList(allWifis)) {
			setAdapterData(allWifis);
			from = allWifis.get(0).getId();
		}
		
		// getWifiPasswords posts 1367 after a full page, so the next page request runs from the
		// message queue instead of inside the response callback.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1367:
					getWifiPasswords();
					break;
				default:
					break;
				}
			}
		};
		
		//第一次加载
		pageLoadShareWifis(true, 0, false, from, 0);
		
		// Registers the activity with AppManager.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog if the screen is destroyed while the first load is still
		// running.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Re-attaching the adapter moves the list back to the top, so setSelection afterwards restores
	 * the row saved in selectionItem.
	 */
	public void setAdapterData(List<Wifi> list) {
		if (wm_lv != null) {
			adapter.wifiAdapterUpdata(list);
			wm_lv.setAdapter(adapter);
			wm_lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
		selectionItem = firstVisibleItem;
	}

	private boolean onScrollLocal = true;
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// More entries load only when the bottom row is visible, scrolling has stopped, and no
		// share-list request is running (isBack).
		if (lastItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE && isBack) {
			Wifi lastWifi = allWifis.get(lastItem - 1);
			// A positive fromId or toId on the last entry was set by pageLoadShareWifis when a
			// response held more than one page. That stored range is requested, with the entry's
			// id passed as lastId.
			if ((lastWifi.getFromId()!=null&&lastWifi.getFromId() > 0) || (lastWifi.getToId()!=null&&lastWifi.getToId()> 0)) {
				pageLoadShareWifis(false, lastWifi.getId(), false, lastWifi.getFromId(), lastWifi.getToId());
			}else{
				if (onScrollLocal) {
					// Otherwise the next cache page after the last entry's id is read.
					List<Wifi> list = wifiNewShareService.pageFindNewShareWifis(pageIndex, pageSize, lastWifi.getId());
					if (!BaseUtil.isEmptyList(list)) {
						allWifis.addAll(list);
						sortId(allWifis);
						setAdapterData(allWifis);
					} else {
						// An empty cache page stops cache reads until a pull-to-refresh sets the
						// flag again.
						onScrollLocal = false;
					}
				}
			}
		}
	}

	public void sortId(List<Wifi> list) {
		Collections.sort(list, new Comparator<Wifi>() {
			@Override
			public int compare(Wifi c1, Wifi c2) {
				// A larger id sorts first, so ids 3, 9, 5 become 9, 5, 3. equals compares the Long
				// values, because == on boxed Longs would compare references.
				return c1.getId() < c2.getId() ? 1 : (c1.getId().equals(c2.getId()) ? 0 : -1);
			}
		});
	}

	//下载密码
	private int manyCount;
	/**
	 * Static fields are shared by all instances. currentPage is reset to 1 by getPasswrodOnClick
	 * before each download.
	 */
	private static int oneCount;
	private static int currentPage = 1;
	private Date beginDate = null;
	/**
	 * A page that returns exactly this many items triggers another request.
	 */
	private int pageCount = 30;// 每一页请求的个数

	/**
	 * If the stored date fails to parse, beginDate keeps its previous value (null at first) and
	 * the stack trace is printed.
	 */
	public void getPasswrodOnClick() {
		if (!BaseUtil.isEmpty(util.getBeginDate())) {
			try {
				beginDate = DateUtil.sdfs.parse(util.getBeginDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		currentPage = 1;
		manyCount = 0;
		getWifiPasswords();
	}

	public void getWifiPasswords() {
		FindWifisPageReq req = new FindWifisPageReq();
		req.setBeginDate(beginDate);
		req.setPageSize(pageCount);
		req.setPageIndex(currentPage);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/wifi/pageFindWifis.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				FindWifisPageRes res = GsonUtil.jsonStrToBean(content, FindWifisPageRes.class);
				if (Constants.SUCCESS == res.getCode()) {
					// Advances on every success code, including a page with no items.
					currentPage++;
					List<Wifi> wifis = res.getWifis().getItems();
					if (!BaseUtil.isEmptyList(wifis)) {
						boolean isSuccess = wifiService.saveBeiFenWifis(wifis);
						if (isSuccess) {
							oneCount = wifis.size();
							manyCount += oneCount;
							// The createDate of the page's last item is stored as the begin date,
							// so getPasswrodOnClick starts the next download from it.
							util.setBeginDate(DateUtil.sdfs.format(wifis.get(wifis.size() - 1).getCreateDate()));
							// For example, 30 items gives 30 % 30 == 0, so the next page is
							// requested, while 12 items ends the loop and shows the running total.
							if (wifis.size() % pageCount == 0) {
								handler.sendEmptyMessage(1367);
							} else {
								// Every path that ends the download hides Constants.loadLayout
								// and, where anything was saved, reports manyCount.
								Constants.loadLayout.setVisibility(View.GONE);
								BasicDialog.showToast(WifiNewShareListActivity.this, "总共下载" + manyCount + "个密码");
							}
						} else {
							Constants.loadLayout.setVisibility(View.GONE);
							if (manyCount > 0) {
								BasicDialog.showToast(WifiNewShareListActivity.this, "总共下载" + manyCount + "个密码");
							} else {
								BasicDialog.showToast(WifiNewShareListActivity.this, "保存失败");
							}
						}
					} else {
						Constants.loadLayout.setVisibility(View.GONE);
						if (manyCount > 0) {
							BasicDialog.showToast(WifiNewShareListActivity.this, "总共下载" + manyCount + "个密码");
						}
					}
				} else {
					Constants.loadLayout.setVisibility(View.GONE);
					if (manyCount > 0) {
						BasicDialog.showToast(WifiNewShareListActivity.this, "总共下载" + manyCount + "个密码");
					} else {
						BasicDialog.showToast(WifiNewShareListActivity.this, "下载失败");
					}
				}
			}

			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				Constants.loadLayout.setVisibility(View.GONE);
				BasicDialog.showToast(WifiNewShareListActivity.this, "网络出错啦");
			}
		});
	}

	/**
	 * isFirst shows a blocking dialog, isPush marks a pull-to-refresh, and lastId is positive only
	 * when a gap marked on that entry is being filled.
	 */
	public void pageLoadShareWifis(final boolean isFirst, final long lastId, final boolean isPush, final long fromId, final long toId) {
		// Blocks scroll-triggered loading until onFinish runs.
		isBack = false;
		if (isFirst) {
			dialog = BasicDialog.alert(WifiNewShareListActivity.this, "正在获取").getDialog();
			dialog.show();
		}
		FindNewShareWifisPageReq req = new FindNewShareWifisPageReq();
		req.setFromId(fromId);
		req.setToId(toId);
		req.setPageSize(pageSize);
		req.setPageIndex(pageIndex);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/wifi/pageFindNewShareWifis.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				FindNewShareWifisPageRes res = GsonUtil.jsonStrToBean(content, FindNewShareWifisPageRes.class);
				if (Constants.SUCCESS == res.getCode()) {
					if (isPush) {
						selectionItem = 0;//下拉刷新置顶
					}
					
					List<Wifi> wifis = res.getWifis().getItems();
					//处理最后一条的Id，用于查询下一次的from和to
					if(res.getWifis().getTotalCount()>pageSize){
						Wifi last = wifis.get(pageSize-1);
						last.setFromId(fromId);
						last.setToId(last.getId());
						if(lastId==0){
							allWifis.clear();
						}
					}
					// When a gap was being filled, the entry that marked it has its range reset,
					// in the cache through updateFromId and in memory, so it is not requested
					// again.
					if (lastId > 0) {
						//改变缓存记录的from和to
						wifiNewShareService.updateFromId(lastId);
						for (Wifi w : allWifis) {
							if (w.getId().longValue() == lastId) {
								w.setFromId((long)0);
								w.setToId((long)0);
								break;
							}
						}
					}
					
					if (!BaseUtil.isEmptyList(wifis)) {
						// On the first load or a refresh, the adapter's static isExist becomes
						// true when the newest item is newer than the saved begin date, or when no
						// date is saved.
						if (isFirst || isPush) {
							try {
								if (wifis.get(0).getCreateDate()!=null) {
									if (!BaseUtil.isEmpty(util.getBeginDate())) {
										if (wifis.get(0).getCreateDate().getTime() > DateUtil.sdfs.parse(util.getBeginDate()).getTime()) {
											WifiNewShareListAdapter.isExist = true;
										} else {
											WifiNewShareListAdapter.isExist = false;
										}
									} else {
										WifiNewShareListAdapter.isExist = true;
									}
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						
						//保存分享wifi列表
						wifiNewShareService.saveNewShareWifis(wifis);
						//刷新allWifis和适配器
						allWifis.addAll(wifis);
						// The cache is saved before this line. The merged list is re-sorted so
						// entries from any gap land in id order.
						sortId(allWifis);
						setAdapterData(allWifis);
					}
					
				}
			}

			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				BasicDialog.showToast(WifiNewShareListActivity.this, "网络出错啦");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so loading is re-enabled and the
				// dialog and refresh header are closed either way.
				isBack = true;
				if (isFirst) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				
				if(isPush){
					refreshListView.onRefreshComplete();
				}
			}
		});
	}
	
	private long from = 0;
	boolean isBack = false;
	
}
