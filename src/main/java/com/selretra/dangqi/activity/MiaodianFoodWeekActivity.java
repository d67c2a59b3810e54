/*
 * Shows a shop's goods of type 1 as a paged list kept in the application, above which a header
 * shows one type 2 item read from the application. Paging works as in the today list: initView
 * shows the application's week list if it has items or else loads a page, a pull-down refresh
 * reloads from page 1, and stopping the scroll on the last row requests the page held in
 * pageIndex. Successful replies are appended to allList, which the application cache and the
 * adapter follow. setYZdata fills the header once, from getYanzhiGood. loadYZShopGoodsList only
 * refreshes the application's type 2 list.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.MiaodianFoodWeekAdapter;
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
public class MiaodianFoodWeekActivity extends CommonActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener,AbsListView.OnScrollListener{
	/**
	 * Header for the single type 2 item; setYZdata hides it when getYanzhiGood yields null.
	 */
	private RelativeLayout yzLayout;//验知布局
	private LinearLayout bzLayout;//本周推荐布局
	
	private XListView list_view;//下拉加载列表
	private List<ShopGoods> allList;
	private MiaodianFoodWeekAdapter adapter;
	private Dialog dialog;
	private TextView yzName,yzScore,yzTime;//验知布局的控件
	
	/**
	 * Read by both the week list and loadYZShopGoodsList, but only week replies advance or reset
	 * it.
	 */
	private int pageIndex=1;
	private int pageSize=15;
	private int selectionItem=0;
	private int lastItem=0;
	
	private MyApplication application;
	
	/**
	 * Null when the intent lacks "shop"; requests then carry an empty shop number.
	 */
	private ShopRes shopRes=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaodian_benzhou);	
		application=MyApplication.getInstance();
		shopRes=(ShopRes) getIntent().getSerializableExtra("shop");//获取前一页面的信息
		findViewById();
		initView();	
	}
	
	@Override
	protected void getData() {
		
	}
	
	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		yzName= (TextView) findViewById(R.id.bz_name);
		yzScore= (TextView) findViewById(R.id.bz_score);
		yzTime= (TextView) findViewById(R.id.bz_time);
		
		list_view = (XListView) findViewById(R.id.bz_lv);
		yzLayout= (RelativeLayout) findViewById(R.id.bz_yz_layout);//验知布局
		bzLayout=(LinearLayout) findViewById(R.id.bz_all_layout);//本列表布局
	}
	
	@Override
	protected void initView() {
		titleTxt.setText("本周推荐");	
		list_view.setOnItemClickListener(this);
		list_view.setOnScrollListener(this);
		list_view.setXListViewListener(this);	
		list_view.setPullRefreshEnable(true);//是否开启下拉刷新功能
		list_view.setPullLoadEnable(true);//是否开启上拉刷新功能
		
		allList= new ArrayList<ShopGoods>();
		adapter=new MiaodianFoodWeekAdapter(this, allList);
		list_view.setAdapter(adapter);	
		
		//缓存最新一次请求的数据
		if(!BaseUtil.isEmptyList(application.getWeekGoods())){
			updateAdapter(application.getWeekGoods());
		}else{
			loadWeekShopGoodsList(false,false);
		}
		
		//缓存最新一次请求的数据
		setYZdata(application.getYanzhiGood());
	}
	
	/**
	 * 获取本周力荐商品列表
	 */
	public void loadWeekShopGoodsList(final boolean isClear,final boolean isPush){
		// Pull refreshes run without the modal dialog; onFinish stops the list indicators for them
		// instead.
		if(!isPush){
			dialog=BasicDialog.loadDialog(this, "正在获取").getDialog();
			dialog.show();
		}
		PageFindShopGoodsReq req=new PageFindShopGoodsReq();
		// A refresh restarts at page 1; other loads continue from pageIndex.
		req.setPageIndex(isClear ? 1 : pageIndex);
		req.setPageSize(pageSize);
		//类型   当type=0时为今日特价，1为本周力荐，2为验知类
		req.getTypes().add("1");
		req.setShopNo(shopRes==null ? "":shopRes.getNo());
		
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/shopGoods/pageFindShopGoodsList.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				PageFindShopGoodsRes res=GsonUtil.jsonStrToBean(content, PageFindShopGoodsRes.class);
				// A nonzero code leaves the list, the cache and the page counter untouched.
				if(res.getCode()==0){
					List<ShopGoods> list=res.getGoods().getItems();
					
					// The old rows and the cache are emptied only after the refresh reply arrives.
					if(isClear){
						pageIndex=1;//还原页数
						allList.clear();//清除列表集合元素
						application.getWeekGoods().clear();//清除缓存里的数据
					}
					
					// Once all are held, the last page asked for again at the end is not appended.
					if(!BaseUtil.isEmptyList(list) && res.getGoods().getTotalCount()> allList.size()){
						allList.addAll(list);
						
						//下一页页数
						if(res.getGoods().getTotalCount()> allList.size()){
							pageIndex++;
						}
						application.setWeekGoods(allList);//给缓存赋值
					}
					
					updateAdapter(allList);//更新Adapter
				}
			}			
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(MiaodianFoodWeekActivity.this, "网络出错啦！");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// No dialog exists for pull requests, and an earlier one may already be closed.
				if(!isPush && dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
				
				if(isPush){
					stopRefresh();
				}
			}
		});
	}
	
	/**
	 * 获取验知商品
	 */
	public void loadYZShopGoodsList(){
		// Fetches one type 2 item with no dialog and no failure message. On success it replaces
		// the application's type 2 list and leaves the header views as they are.
		PageFindShopGoodsReq req=new PageFindShopGoodsReq();
		req.setPageIndex(pageIndex);
		req.setPageSize(1);
		//类型   当type=0时为今日特价，1为本周力荐，2为验知类
		req.getTypes().add("2");
		req.setShopNo(shopRes==null ? "":shopRes.getNo());
		
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/shopGoods/pageFindShopGoodsList.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				PageFindShopGoodsRes res=GsonUtil.jsonStrToBean(content, PageFindShopGoodsRes.class);
				if(res.getCode()==0){
					List<ShopGoods> list=res.getGoods().getItems();
					// The cache is cleared before the empty check, so an empty reply leaves no
					// type 2 items cached.
					application.getYanzhiGoods().clear();//清除缓存里的数据
					if(!BaseUtil.isEmptyList(list)){
						//验知商品缓存
						application.setYanzhiGoods(list);
					}
				}
			}				
		});
	}
	
	private void setYZdata(ShopGoods sg){
		// sg is read from the application in initView, so the header shows whatever was stored
		// before this screen opened.
		if(sg==null){
			yzLayout.setVisibility(View.GONE);
		}else{
			yzLayout.setVisibility(View.VISIBLE);
			yzName.setText(sg.getName());
			// The love score gets a trailing plus sign, so 12 is shown as "12+".
			yzScore.setText(sg.getLoveScore()+"+");
		}
	}
	
	private void stopRefresh(){
		// Ends both list indicators after a pull refresh finishes.
		list_view.stopRefresh();
		list_view.stopLoadMore();
	}
	
	public void updateAdapter(List<ShopGoods> list){
		// Setting the adapter again resets the scroll position, so the row saved by onScroll is
		// selected afterwards.
		if(list_view!=null){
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
	 * 点击验知列表条目
	 * @param v 验知布局
	 */
	public void setClick(View v){
		// Sends the cached item shown in the header to the detail screen.
		ShopGoods ShopGood=application.getYanzhiGood();
		// Uses the same bundle keys as onItemClick, but opens MiaoDianFoodDetail1SetActivity.
		Bundle mBundle=new Bundle();
		mBundle.putSerializable("shop", shopRes);
		mBundle.putSerializable("shopGood", ShopGood);
		openActivity(MiaoDianFoodDetail1SetActivity.class,mBundle);
	}
	
	/**
	 * 列表刷新
	 */
	@Override
	public void onRefresh() {
		// Runs as a pull request, so no dialog is shown and onFinish closes the list indicators.
		loadWeekShopGoodsList(true,true);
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
		// Position 0 belongs to the list header, so row n maps to allList index n-1.
		ShopGoods ShopGood=allList.get(position-1);
		Bundle mBundle=new Bundle();
		mBundle.putSerializable("shop", shopRes);
		mBundle.putSerializable("shopGood", ShopGood);
		openActivity(MiaoDianFoodDetail1Activity.class,mBundle);
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// With firstVisibleItem 3 and visibleItemCount 6, lastItem becomes 9, one past the last
		// visible row.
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
            	// Reaching the final row requests the page in pageIndex behind a loading dialog.
            	loadWeekShopGoodsList(false,false);
            }  
            break;  
        default:  
            break;  
        }  
		// Rows are refreshed on every scroll state change.
		adapter.notifyDataSetChanged();
	}

}
