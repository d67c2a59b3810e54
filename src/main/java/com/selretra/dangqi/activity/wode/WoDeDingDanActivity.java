/*
 * Shows the signed-in user's orders in a pull-to-refresh list that loads from the order-list
 * endpoint in pages of pageSize rows. The first request is sent from initView. A pull-down starts
 * again from page 1, and a scroll that stops on the last row asks for pageIndex. The getMyOrders
 * callback replaces or extends allList, moves pageIndex and isLoad, and redraws through
 * updateAdapter, while onFinish clears isLoading. Order broadcasts change the state of the
 * matching order in allList. Tapping a row stores that order in the static orderObj and opens the
 * detail screen, which may later change its state.
 */
package com.selretra.dangqi.activity.wode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonWindowActivity;
import com.selretra.dangqi.adapter.WodeOrderAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.paramater.order.PageFindMyOrdersReq;
import com.selretra.dangqi.paramater.order.PageFindMyOrdersRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class WoDeDingDanActivity extends CommonWindowActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private PullToRefreshListView refresh;//刷新
    private ListView list_view;		//显示数据
    private List<ShopOrderView> allList;//总共的数据
    private WodeOrderAdapter adapter;
	/**
	 * Next page to request; it goes back to 1 on a refresh and becomes index + 1 while the server
	 * reports more items than are loaded.
	 */
	private int pageIndex=1;
	private int pageSize=15;	//数据条数
	private int selectionItem=0;	//当前位置
	/**
	 * First visible position plus the visible count, set in onScroll; it equals the adapter count
	 * only when the last row is on screen.
	 */
	private int lastItem=0;	//最后一项数据
	/**
	 * True while totalCount exceeds the loaded count; paging on scroll is allowed only while this
	 * holds.
	 */
	private boolean isLoad=true;	//判断是不是异步加载数据
	/**
	 * Set just before a page request and cleared in onFinish, so a second idle scroll cannot send
	 * a duplicate request.
	 */
	private boolean isLoading=false;	//分页请求是否进行中
	
	/**
	 * Reference to the tapped element of allList; the detail screen sets its state, and onResume
	 * redraws the list so the change shows.
	 */
	public static ShopOrderView orderObj = null;
	
	/**
     * 订单的广播
     */
    private IntentFilter orderFilter = new IntentFilter();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeset_order);
		
		orderFilter.addAction(Constants.CANNEL_ORDER_MESSAGE_ACTION);
       	orderFilter.addAction(Constants.CONFIG_ORDER_ACTION);
       	orderFilter.addAction(Constants.FINISH_ORDER_ACTION);
       	orderFilter.addAction(Constants.ZHIFUBAO_PAY_MESSAGE_ACTION);
       	// Unregistered in onDestroy; the receiver only edits orders already in allList.
       	registerReceiver(orderReceiver, orderFilter);
       	
		findViewById();
		
		initView();
	}
	
	@Override
	protected void findViewById() {
		initBaseDataNull();
		popIndex=(RelativeLayout) findViewById(R.id.popindex);
		titleTxt=(TextView) findViewById(R.id.base_title);
		refresh=(PullToRefreshListView) findViewById(R.id.order_lv);
		list_view=refresh.getRefreshableView();
		refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	// With no network the refresh header is closed at once, because no callback will
            	// arrive to run onFinish.
            	boolean isNowNetworkAvailable = NetworkUtil.isNetworkAvailable(WoDeDingDanActivity.this);
			  	if(!isNowNetworkAvailable){
			  		refresh.onRefreshComplete();
			  		BasicDialog.showToast(WoDeDingDanActivity.this, "网络连接不可用，请稍后再试");
			  	}else {
			  		isLoad = true;
			  		// Both flags are true, so the callback clears allList and page 1 replaces the
			  		// list.
			  		getMyOrders(true, true, 1);
			  	}
            }
        });
	}

	@Override
	protected void initView() {
		titleTxt.setText("我的订单");
		baseLoad = (LinearLayout) findViewById(R.id.base_load);
		
		list_view.setOnItemClickListener(this);
		list_view.setOnScrollListener(this);
		
		allList=new ArrayList<ShopOrderView>();
		adapter = new WodeOrderAdapter(this, allList, "1");
		list_view.setAdapter(adapter);
		
		isLoad = true;
		// isClear makes the first load start from an empty list at page 1.
		getMyOrders(true, false, 1);
		
	}

	// 重新获取焦点
    protected void onResume() {
        super.onResume();
        // Redraws after a return from the detail screen, whose broadcasts or orderObj may have
        // changed an order's state.
        if(!BaseUtil.isEmptyList(allList)){
        	updateAdapter(allList);
        }
    }

    // 失去焦点
    protected void onPause() {
        super.onPause();
        refresh.onRefreshComplete();
    }
    
	@Override
    protected void onDestroy() {
		if(orderReceiver != null)
       		unregisterReceiver(orderReceiver);
        super.onDestroy();
    }
	
	/** 
     * 获取点餐订单
     * @param isClear
     * @param isPush
     * @param index
     */
    private void getMyOrders(final boolean isClear, final boolean isPush, final int index){
    	 // Posts userNo, page index and pageSize as JSON; a response with a non-zero code changes
    	 // nothing, though onFinish still runs.
    	 PageFindMyOrdersReq req = new PageFindMyOrdersReq();
    	 req.setUserNo(util.getUserNo());
    	 req.setPageIndex(index);
    	 req.setPageSize(pageSize);
		 HttpAsyncUtil.postJsonStr(this, HttpApi.ORDER_LIST_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
					
					@Override
					public void onSuccess(String paramString) {
						super.onSuccess(paramString);
						PageFindMyOrdersRes  res = GsonUtil.jsonStrToBean(paramString, PageFindMyOrdersRes.class);
						if(res.getCode() == 0){
							List<ShopOrderView> list = res.getPs().getItems();
							// A refresh or first load replaces the data; a next-page call has both
							// flags false and appends.
							if(isClear || isPush){
								allList.clear();
								pageIndex = 1;
							}
							if(!BaseUtil.isEmptyList(list)){
								allList.addAll(list);
								// With totalCount 40 and pageSize 15, page 1 leaves 15 < 40 so
								// pageIndex becomes 2, and page 2 leaves 30 so pageIndex becomes
								// 3. Page 3 reaches 40, which is not > 40, so isLoad turns false.
								// An empty page leaves pageIndex and isLoad as they were.
								if(res.getPs().getTotalCount() > allList.size()){
									pageIndex = index + 1;
									isLoad=true;
								}else {
									isLoad=false;
								}
							}
							
							// The empty-state view is checked on every success, so a refresh that
							// returns nothing shows it again.
							if (BaseUtil.isEmptyList(allList)) {
								visiableBaseDataNull(R.drawable.data_null_order, "暂无订单记录", false, "");
							}else {
								goneBaseDataNull();
							}
							
							updateAdapter(allList);
						}
					}
					
					@Override
				    public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						BasicDialog.showToast(WoDeDingDanActivity.this, "网络出错啦");
				    	}
					
					@Override
				   public void onFinish() {
					   super.onFinish();
					   baseLoad.setVisibility(View.GONE);
				       refresh.onRefreshComplete();
				       isLoading = false;
				    }
			});
    }
	
	/** 捕获订单的广播*/
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {

    	public void onReceive(Context context, Intent intent) {
     		// Only flag "1" is handled here; the detail screen sends "2", which this branch
     		// ignores. The first order with a matching number is set to state "0".
     		if(intent.getAction().equals(Constants.CANNEL_ORDER_MESSAGE_ACTION)){
     			String flag = intent.getStringExtra("flag");
     			String orderNo = intent.getStringExtra("orderNo");
     			if("1".equals(flag)){
     				for(ShopOrderView v : allList){
     					if(orderNo.equals(v.getNo())){
     						v.setState("0");
     						break;
     					}
     				}
     				updateAdapter(allList);
     			}
     		}else if(intent.getAction().equals(Constants.CONFIG_ORDER_ACTION)){
     			String orderNo = intent.getStringExtra("orderNo");
     			// Each branch below sets the first matching order's state and redraws: confirm
     			// gives "3", finish gives "9", and a paid ZHIFUBAO message gives "2".
     			for(ShopOrderView v : allList){
 					if(orderNo.equals(v.getNo())){
 						v.setState("3");
 						break;
 					}
 				}
 				updateAdapter(allList);
     		}else if(intent.getAction().equals(Constants.FINISH_ORDER_ACTION)){
     			String orderNo = intent.getStringExtra("orderNo");
     			for(ShopOrderView v : allList){
 					if(orderNo.equals(v.getNo())){
 						v.setState("9");
 						break;
 					}
 				}
 				updateAdapter(allList);
     		}else if(intent.getAction().equals(Constants.ZHIFUBAO_PAY_MESSAGE_ACTION)){
     			String orderNo = intent.getStringExtra("orderNo");
     			if(isAliPaid(intent)){
     				for(ShopOrderView v : allList){
 						if(orderNo.equals(v.getNo())){
 							v.setState("2");
 							break;
 						}
 					}
 					updateAdapter(allList);
     			}
     		}
     	}
    };
	
	/**
	 * The adapter is set again, which jumps the list to the top, so setSelection restores the
	 * first visible row recorded by onScroll.
	 */
	public void updateAdapter(List<ShopOrderView> list){
		if(list_view != null){
			adapter.adapterUpdata(list);
			list_view.setAdapter(adapter);
			list_view.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The element itself, not a copy, is kept in orderObj and also sent as the serializable
		// "shopOrder" extra with fromView "orderManager".
		orderObj = allList.get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("fromView", "orderManager");
		bundle.putSerializable("shopOrder", orderObj);
		openActivity(WoDeDingDanDetailActivity.class, bundle);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem=firstVisibleItem+visibleItemCount;
		selectionItem=firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		//滑动停止
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// With pageSize 15, 15 rows loaded and rows 0 to 14 visible, lastItem is 15, which
			// equals the count, so page pageIndex (2) is requested. If fewer than pageSize rows
			// are loaded, there is no next page to fetch.
			if (isLoad && !isLoading && lastItem == adapter.getCount()) {
				if (lastItem >= pageSize) {
					isLoading = true;
					getMyOrders(false, false, pageIndex);
				}
			}
			break;
		}
		adapter.notifyDataSetChanged();
	}
	
	//当点击返回键时
	@Override
	public void onBackPressed() {
		// An open payWindow from the base class is closed first, and only a second back press
		// leaves the screen.
		if(payWindow != null && payWindow.isShowing()){
			payWindow.dismiss();
		}else {
			finish();
		}
	}
}
