/*
 * Lists history messages for the current account's MAC list, merging a local store
 * (ShopHistoryService) with server pages. Opening shows the first local page, then fetches newer
 * messages from the server; pull-to-refresh does the same without the blocking dialog. All
 * messages sit in one list sorted by id, largest first. When a server reply holds more than a
 * page, its last item is tagged with fromId/toId to mark unfetched messages. Scrolling to a tagged
 * bottom item fetches that range from the server; otherwise the next page comes from the local
 * store until it is empty.
 */
package com.selretra.dangqi.shop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.ShopMessage;
import com.selretra.dangqi.parameter.FindHistoryShopMessagesPageReq;
import com.selretra.dangqi.parameter.FindHistoryShopMessagesPageRes;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.selretra.dangqi.service.ShopHistoryService;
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
import java.util.List;

public class ShopHistoryMsgListActivity extends Activity implements AbsListView.OnScrollListener{

	private Button backBtn;
	/**
	 * Loaded once in onCreate; when it is empty, no server request is ever made from this screen.
	 */
	private List<String> macList;
	private ListView shl_lv;
	private ShopHistoryMsgListAdapter adapter;
	private List<ShopMessage> shopHistoryMsgs; 
	private SharePreferenceUtil util;
	
	private Dialog dialog;
	
	private ShopHistoryService shopHistoryService;
	
	/**
	 * pageIndex is never changed, so every request asks for page 1 and paging is done through ids
	 * instead.
	 */
	private int pageIndex = 1;
	private int pageSize = 15;
	/**
	 * False while a server request is in flight and set true in onFinish; bottom-of-list loads
	 * wait for it.
	 */
	boolean isBack = false;
	private MyApplication application;
	private PullToRefreshListView reListView;
	private int selectionItem = 0;
	private int lastItem = 0;
	private long fromId = 0;
	/**
	 * Cleared when a local page comes back empty, which stops further local loads until a
	 * pull-to-refresh sets it again.
	 */
	private boolean onScrollLocal = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shop_history_list_body);
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		shopHistoryService = new ShopHistoryService(this);
		application=MyApplication.getInstance();
		macList = shopHistoryService.findAllShopHistory(util.getCurrentAccount());
		reListView=(PullToRefreshListView)findViewById(R.id.shli_lv);
		reListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(){
			@Override
			public void onRefresh() {
				if (!NetworkUtil.isNetworkAvailable(ShopHistoryMsgListActivity.this)) {
					// The spinner must be stopped explicitly here, because no request will reach
					// onFinish to stop it.
					reListView.onRefreshComplete();
					BasicDialog.showToast(ShopHistoryMsgListActivity.this, "网络连接不可用，请稍后再试");
				}else{
					onScrollLocal=true;
					if(!BaseUtil.isEmptyList(macList)){
						fromId = 0;
						if(!BaseUtil.isEmptyList(shopHistoryMsgs)){
							// The list is sorted largest id first, so index 0 is the newest
							// message and becomes the lower bound for the refresh.
							fromId = shopHistoryMsgs.get(0).getId();
						}
						pageLoadHistoryShopMessage(0L, true, fromId, 0L,macList);
					}else{
						reListView.onRefreshComplete(); 
						BasicDialog.showToast(ShopHistoryMsgListActivity.this, "无历史记录");
					}
				}
			}
		});
		shl_lv = reListView.getRefreshableView();
		shl_lv.setOnScrollListener(this);
		backBtn = (Button)findViewById(R.id.shli_back);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ShopHistoryMsgListActivity.this.finish();
			}
		});
		shopHistoryMsgs = new ArrayList<ShopMessage>();
		adapter = new ShopHistoryMsgListAdapter(this,shopHistoryMsgs,shl_lv);
		// The first local page is read with 0L as the starting id, and that list replaces the
		// empty one given to the adapter.
		shopHistoryMsgs = shopHistoryService.pageFindShopHistoryMsgs(pageIndex, pageSize, 0L);
		if(!BaseUtil.isEmptyList(shopHistoryMsgs)){
			fromId = shopHistoryMsgs.get(0).getId();
			updateAdapter(shopHistoryMsgs);
		}
		if(!BaseUtil.isEmptyList(macList)){
			// isPush is false here, so the blocking "loading" dialog is shown.
			pageLoadHistoryShopMessage(0L, false, fromId, 0L,macList);
		}
		AppManager.getAppManager().addActivity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		File cacheDir = application.getDiskCacheDir(this, "shop");
		if (!cacheDir.exists()) {
			// Rebuilds the "shop" disk cache if its directory is missing when the screen resumes.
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
		adapter.cancelAllTasks();
	}
	
	/**
	 * 更新adapter函数。
	 */
	public void updateAdapter(List<ShopMessage> shopHistoryMsgs) {
		if (shl_lv != null){
			adapter.shopMessageUpdata(shopHistoryMsgs);
			shl_lv.setAdapter(adapter);
			// Restores the first visible row recorded by onScroll, so reloading the list does not
			// jump back to the top.
			shl_lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * lastId is the id of a tagged gap item being filled (0 for a fresh load). isPush marks a
	 * pull-to-refresh. fromId and toId bound the requested range (0 leaves it open).
	 */
	public void pageLoadHistoryShopMessage(final long lastId,final boolean isPush,
			final long fromId,final long toId,List<String> macs) {
		isBack = false;
		if (!isPush) {
			dialog=BasicDialog.alert(this, "努力加载中...").getDialog();
			dialog.show();
		}
		FindHistoryShopMessagesPageReq req = new FindHistoryShopMessagesPageReq();
		req.setMacList(macs);
		req.setPageSize(pageSize);
		req.setPageIndex(pageIndex);
		req.setFromId(fromId);
		req.setToId(toId);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/shop/pageFindHistoryShopMessages.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String paramString) {
				super.onSuccess(paramString);
				FindHistoryShopMessagesPageRes res = GsonUtil.jsonStrToBean(paramString, FindHistoryShopMessagesPageRes.class);
				// Results are used only when the code is a success and the state is 2.
				if(Constants.SUCCESS==res.getCode()&&res.getState()==2){
					if(isPush){
						// A refresh inserts newer items at the top, so the restored position is
						// reset to the first row.
						selectionItem=0;
					}
					List<ShopMessage> sms = res.getShopMessages().getItems();
					// A truncated reply marks a gap on its item at index pageSize-1. For example,
					// with pageSize 15, totalCount 40 and request fromId 100, that item gets
					// fromId 100 and toId set to its own id, so a later scroll to it asks for the
					// range in between.
					if(res.getShopMessages().getTotalCount()>pageSize){
						ShopMessage last = sms.get(pageSize-1);
						last.setFromId(fromId);
						last.setToId(last.getId());
						// On a fresh load with a gap, older in-memory items are dropped, so the
						// list stays continuous up to the gap marker.
						if(lastId==0){
							shopHistoryMsgs.clear();
						}
					}
					// Filling a gap clears its marker both in the store and on the in-memory item,
					// so scrolling to it will not fetch it again.
					if(lastId>0){
						shopHistoryService.updateFromId(lastId);
						for (ShopMessage w : shopHistoryMsgs) {
							if(w.getId().longValue()==lastId){
								w.setFromId(0L);
								w.setToId(0L);
								break;
							}
						}
					}
					if(!BaseUtil.isEmptyList(sms)){
						// New messages are saved locally before being merged, so later local
						// paging can find them.
						shopHistoryService.saveShopHistoryMsgs(util.getCurrentAccount(), sms);
						shopHistoryMsgs.addAll(sms);
						sortId(shopHistoryMsgs);
						updateAdapter(shopHistoryMsgs);
					}
				} 
			}
			@Override
			public void onFailure(Throwable paramThrowable, String paramString) {
				super.onFailure(paramThrowable, paramString);
				BasicDialog.showToast(ShopHistoryMsgListActivity.this, "网络出错啦！");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				isBack=true;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Only a pull-to-refresh started the spinner, so only that path completes it.
				if(isPush){
					reListView.onRefreshComplete(); 
				} 
			}
		});
	}
		
	public  void sortId( List<ShopMessage> shopMsgs){
		Collections.sort(shopMsgs,new Comparator<ShopMessage>(){
			@Override
			public int compare(ShopMessage c1, ShopMessage c2) {
				// Returns 1 when c1's id is smaller, which sorts descending: ids 5, 9, 7 become 9,
				// 7, 5.
				return (c1.getId().longValue()<c2.getId().longValue() ? 1 : (c1.getId().longValue()==c2.getId().longValue()? 0 : -1));  
			}
		});
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// One past the last visible position; it equals adapter.getCount() when the last row is on
		// screen.
		lastItem = firstVisibleItem+visibleItemCount;
		selectionItem = firstVisibleItem;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 空闲
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			adapter.setFlagBusy(false);
			// A load starts only when the bottom row is visible and no server request is pending.
			if (lastItem == adapter.getCount() && isBack) {
				ShopMessage last = shopHistoryMsgs.get(lastItem-1);
				if((last.getFromId()!=null&&last.getFromId()>0)
						||(last.getToId()!=null&&last.getToId()>0)){
					if(!BaseUtil.isEmptyList(macList)){
						pageLoadHistoryShopMessage(last.getId(), false, last.getFromId(), last.getToId(),macList);
					}
				}else{
					if(onScrollLocal){
						List<ShopMessage> list = shopHistoryService.pageFindShopHistoryMsgs(pageIndex, pageSize,last.getId());
						if(!BaseUtil.isEmptyList(list)){
							shopHistoryMsgs.addAll(list);
							sortId(shopHistoryMsgs);
							updateAdapter(shopHistoryMsgs);
						}else{
							// An empty local page means the store is exhausted below this id.
							onScrollLocal = false;
						}
					}
				}
			}
			break;
		// 正在滚动
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			adapter.setFlagBusy(false);
			break;
		// 快速滑动
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			// While flinging, the adapter is told it is busy; idle and touch-scroll clear the
			// flag.
			adapter.setFlagBusy(true);
			break;
		}
		adapter.notifyDataSetChanged();
	}
}
