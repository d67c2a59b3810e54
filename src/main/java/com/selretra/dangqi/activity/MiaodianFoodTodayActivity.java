/*
 * Shows one shop's goods of type 0 as a paged list, fetched by POST from the shop goods endpoint
 * and also kept in the application. When the application already holds items, reopening the screen
 * shows them instead of fetching again. initView either shows that cached list or requests the
 * first page. A pull-down refresh calls loadTodayShopGoodsList with isClear and isPush set, and
 * stopping the scroll on the last row requests the page in pageIndex behind a loading dialog. Each
 * successful reply is merged into allList, which pageIndex, the application cache and the adapter
 * all follow. onScroll records the first visible row so that updateAdapter can return to it after
 * re-setting the adapter.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.MiaodianFoodTodayAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.dto.ShopRes;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.paramater.PageFindShopGoodsReq;
import com.selretra.dangqi.paramater.PageFindShopGoodsRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.view.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家活动
 * 
 */
public class MiaodianFoodTodayActivity extends CommonActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener,AbsListView.OnScrollListener{
	private XListView list_view;//下拉加载列表
	/**
	 * Items shown so far, in page order. updateAdapter replaces this reference with the list it is
	 * given, so after a start from cache it is the very list object returned by
	 * application.getTodayGoods().
	 */
	private List<ShopGoods> allList;
	private MiaodianFoodTodayAdapter adapter;
	private Dialog dialog;
	
	/**
	 * Next page to request, counted from 1. It only advances while the server's total exceeds
	 * allList.size(), and a clearing refresh resets it to 1.
	 */
	private int pageIndex=1;
	private int pageSize=15;
	/**
	 * selectionItem is the first visible row reported by onScroll and restored by updateAdapter.
	 * lastItem is one past the last visible row and is compared with the adapter count to detect
	 * the bottom.
	 */
	private int selectionItem=0;
	private int lastItem=0;
	
	private MyApplication application;
	
	private ShopRes shopRes=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaodian_jinri);	
		application=MyApplication.getInstance();
		// Null when the intent has no "shop" extra; requests then send an empty shop number.
		shopRes=(ShopRes) getIntent().getSerializableExtra("shop");
		findViewById();
		initView();	
	}
	
	@Override
	protected void getData() {
		
	}
	
	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		list_view = (XListView) findViewById(R.id.jr_lv);
	}
	
	@Override
	protected void initView() {
		titleTxt.setText("今日特价");	
		list_view.setOnItemClickListener(this);
		list_view.setOnScrollListener(this);
		list_view.setXListViewListener(this);	
		list_view.setPullRefreshEnable(true);//是否开启下拉刷新功能
		list_view.setPullLoadEnable(true);//是否开启上拉刷新功能
		
		allList= new ArrayList<ShopGoods>();
		adapter=new MiaodianFoodTodayAdapter(this, allList);
		list_view.setAdapter(adapter);
		
		//缓存最新一次请求的数据
		if(!BaseUtil.isEmptyList(application.getTodayGoods())){
			updateAdapter(application.getTodayGoods());
		}else{
			loadTodayShopGoodsList(false,false);
		}
	}
	
	/**
	 * 获取今日商品列表
	 */
	public void loadTodayShopGoodsList(final boolean isClear,final boolean isPush){
		// Requests started by a pull gesture skip the modal dialog, and onFinish ends the list's
		// refresh state instead of dismissing a dialog.
		if(!isPush){
			dialog=BasicDialog.loadDialog(this, "正在获取").getDialog();
			dialog.show();
		}
		PageFindShopGoodsReq req=new PageFindShopGoodsReq();
		// A refresh always asks for page 1, however far paging has gone.
		req.setPageIndex(isClear ? 1 : pageIndex);
		req.setPageSize(pageSize);
		//类型   当type=0时为今日特价，1为本周力荐，2为验知类
		req.getTypes().add("0");
		req.setShopNo(shopRes==null ? "":shopRes.getNo());
		
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/shopGoods/pageFindShopGoodsList.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				PageFindShopGoodsRes res=GsonUtil.jsonStrToBean(content, PageFindShopGoodsRes.class);
				// Replies with a nonzero code change nothing and show no message.
				if(res.getCode()==0){
					List<ShopGoods> list=res.getGoods().getItems();
					
					// Clearing waits for the reply, so the old rows stay visible while a refresh
					// is in flight.
					if(isClear){
						pageIndex=1;//还原页数
						allList.clear();//清除列表集合元素
						application.getTodayGoods().clear();//清除缓存里的数据
					}
					
					// Once all are held, the last page asked for again at the end is not appended.
					if(!BaseUtil.isEmptyList(list) && res.getGoods().getTotalCount()> allList.size()){
						allList.addAll(list);
						
						//下一页页数
						if(res.getGoods().getTotalCount()> allList.size()){
							pageIndex++;
						}
						application.setTodayGoods(allList);//给缓存赋值
					}
					
					updateAdapter(allList);//更新Adapter
				}
			}			
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(MiaodianFoodTodayActivity.this, "网络出错啦！");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Pull requests never create a dialog, and a dialog left from an earlier load may
				// already be closed, hence both checks.
				if(!isPush && dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
				
				if(isPush){
					stopRefresh();
				}
			}
		});
	}
	
	private void stopRefresh(){
		// Called only from onFinish of a request started with isPush; resets both XListView
		// indicators.
		list_view.stopRefresh();
		list_view.stopLoadMore();
	}
	
	/**
	 * 更新数据Adapter
	 */
	public void updateAdapter(List<ShopGoods> list){
		if(list_view!=null){
			// Setting the adapter again moves the list back to the top, so setSelection then
			// restores the first visible row recorded by onScroll.
			this.allList=list;
			adapter.adapterUpdata(list);
			list_view.setAdapter(adapter);
			list_view.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * 列表刷新
	 */
	@Override
	public void onRefresh() {
		loadTodayShopGoodsList(true,true);
		
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
	}

	/**
	 * 某个商品详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Position 0 is the header row and is ignored here.
		if(allList==null || position<1 || allList.size()<position){
			return;
		}
		// Row n of the list is item n-1 of allList; the guard above also drops positions past the
		// last item.
		ShopGoods ShopGood=allList.get(position-1);
		Bundle mBundle =new Bundle();
		mBundle.putSerializable("shop", shopRes);
		mBundle.putSerializable("shopGood", ShopGood);
		openActivity(MiaoDianFoodDetail1Activity.class, mBundle);
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// One past the last visible position: with firstVisibleItem 10 and visibleItemCount 5 this
		// gives 15.
		lastItem = firstVisibleItem+visibleItemCount;
		selectionItem=firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {  
        // 当不滚动时  
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
            // 判断滚动到底部  
            if (lastItem == adapter.getCount()) {  
            	// Stopping on the final row requests pageIndex with the modal dialog. Once every
            	// item is held, this asks for the last page again, and onSuccess skips adding it.
            	loadTodayShopGoodsList(false,false);
            }  
            break;  
        default:  
            break;  
        }  
		// Rows are refreshed on every scroll state change, not only at the bottom.
		adapter.notifyDataSetChanged();
	}

}
