/*
 * Shows one shop's goods of one type in a grid, using the "typeNo" and "shopNo" extras and loading
 * page by page from HttpApi.SHOP_GOODS_LIST_URL. initView builds the empty adapter and calls
 * findGoodsList for page 1. The scroll callbacks then request each further page, which is appended
 * to moreGoods. pageIndex and isLoad are shared between onScrollStateChanged and the reply
 * handler. There is no refresh, so paging only moves forward.
 */
package com.selretra.dangqi.activity.wode;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.MiaodianGoodMoreAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.paramater.shop.PageShopGoodsReq;
import com.selretra.dangqi.paramater.shop.PageShopGoodsRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class MiaoDianDetailGoodsMoreActivity extends CommonActivity implements View.OnClickListener,AbsListView.OnScrollListener{

	private GridView moreGoodsListView;
	private List<ShopGoods> moreGoods;
	private MiaodianGoodMoreAdapter moreGoodsAdapter;
	private int pageIndex=1;
	private int pageSize=15;
	private boolean isLoad;
	private int selectionItem=0;
	private int lastItem = 0;
	private String typeNo;
	private String shopNo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaodian_detail_goods_more);
		typeNo=getIntent().getStringExtra("typeNo");
		shopNo=getIntent().getStringExtra("shopNo");
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {		
		initBaseDataNull();		
		baseLoad=(LinearLayout)findViewById(R.id.base_load);
		titleTxt=(TextView)findViewById(R.id.base_title);
		moreGoodsListView=(GridView)findViewById(R.id.more_goods_lv);
	}
	@Override
	protected void initView() {
		// Only these two type values set a title; any other type leaves the title unchanged.
		if("GT-BASE-JINGDIAN".equals(typeNo)){
			titleTxt.setText("经典套餐");
		}else if("GT-BASE-SPECIALTY".equals(typeNo)){
			titleTxt.setText("招牌菜式");
		}		
		moreGoods=new ArrayList<ShopGoods>();
		// Each item is half the screen width minus 6: a 720-pixel screen gives 354.
		moreGoodsAdapter=new MiaodianGoodMoreAdapter(this, util.getPhoneWidth()/2-6, moreGoods);
		moreGoodsListView.setAdapter(moreGoodsAdapter);
		moreGoodsListView.setOnScrollListener(this);
		findGoodsList();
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
	 * 
	 * 功能:列表数据绑定
	 * @param list
	 */
	public void updateAdapter(List<ShopGoods> list){
		// Setting the adapter again moves the grid back to the top, so setSelection(selectionItem)
		// brings the earlier first visible item back into view.
		if (moreGoodsListView != null) {
			moreGoodsAdapter.adapterUpdata(list);
			moreGoodsListView.setAdapter(moreGoodsAdapter);
			moreGoodsListView.setSelection(selectionItem);
			moreGoodsAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		selectionItem=firstVisibleItem;
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState){ 	
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Loads more only when scrolling stops with the last item in view, another page exists
			// and at least one full page (15) is shown.
			if(isLoad&&lastItem == moreGoodsAdapter.getCount()){
				if(lastItem>=pageSize){
					isLoad=false;
					findGoodsList();
				}
			}
			break;
		}
	}

	public void findGoodsList(){
		PageShopGoodsReq req=new PageShopGoodsReq();
		req.setShopNo(shopNo);
		req.setTaocanType(typeNo);
		req.setPageIndex(pageIndex);
		req.setPageSize(pageSize);

		HttpAsyncUtil.postJsonStr(MiaoDianDetailGoodsMoreActivity.this,HttpApi.SHOP_GOODS_LIST_URL,GsonUtil.beanTojsonStr(req),Constants.DATA_TYPE,
				 new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						PageShopGoodsRes res=GsonUtil.jsonStrToBean(content,PageShopGoodsRes.class);
						List<ShopGoods> list=res.getDtos().getItems();
						if(!BaseUtil.isEmptyList(list)){
							// Pages are only appended, because pageIndex is never reset to 1.
							moreGoods.addAll(list);
							// Example: a total of 20 with pages of 15. After page 1, 15 is below
							// 20, so page 2 comes next. After page 2, 20 is not below 20, so
							// loading stops.
							if(res.getDtos().getTotalCount()>moreGoods.size()){
								pageIndex++;
								isLoad=true;
							}else{
								isLoad=false;
							}
							updateAdapter(moreGoods);
							goneBaseDataNull();
						}else{
							// An empty page shows the no-data placeholder, on the first load or a
							// later one.
							visiableBaseDataNull(R.drawable.data_null_goods, "暂无特惠商品", false, "");
						}
					}
					 @Override
		    			public void onFailure(Throwable error, String content) {
		    				super.onFailure(error, content);
		    				// Any failure sets isLoad again, so the same page is requested again
		    				// on the next idle scroll at the bottom.
		    				isLoad=true;
		    				BasicDialog.showToast(MiaoDianDetailGoodsMoreActivity.this, "网络出错啦");
		    			}
					 @Override
							public void onFinish() {
								super.onFinish();
								// Runs after both success and failure, so the loading view always
								// closes.
								baseLoad.setVisibility(View.GONE);
							}
				});
	}
}
