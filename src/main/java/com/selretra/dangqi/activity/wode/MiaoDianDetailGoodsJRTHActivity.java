/*
 * Lists a shop's discounted goods for the "shopNo" extra, fetched page by page from
 * HttpApi.SHOP_JRTH into a pull-to-refresh list. findGoodsList(true) runs at start and on each
 * pull: it restarts at page 1 and replaces the list. Scrolling to the end calls
 * findGoodsList(false) to append the next page. The fields pageIndex, isLoad, selectionItem and
 * lastItem link the scroll callbacks to the reply handler: onScroll records the position,
 * onScrollStateChanged decides whether to load, and onSuccess moves pageIndex forward and sets
 * isLoad. Tapping a row opens MiaoDianDetailGoodsActivity for that good.
 */
package com.selretra.dangqi.activity.wode;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.MiaodianGoodJRTHAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.paramater.shop.PageShopJRTHReq;
import com.selretra.dangqi.paramater.shop.PageShopJRTHRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.util.QiangDanUtil;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class MiaoDianDetailGoodsJRTHActivity extends CommonActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{

	private PullToRefreshListView refresh;
	private ListView lv;
	private MiaodianGoodJRTHAdapter adapter;
	/**
	 * Page to request next; starts at 1 and grows by one after each reply that leaves more items
	 * on the server.
	 */
	private int pageIndex=1;
	private int pageSize=15;
	/**
	 * True only while another page is known to exist and no request for it is pending.
	 */
	private boolean isLoad;
	/**
	 * selectionItem is the first visible row, restored after each rebind; lastItem is one past the
	 * last visible row.
	 */
	private int selectionItem=0;
	private int lastItem = 0;
	private String shopNo;
	private String shopName;
	
	private List<ShopGoods> goods=new ArrayList<ShopGoods>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaodian_detail_goods_jrth);
		shopNo=getIntent().getStringExtra("shopNo");
		shopName=getIntent().getStringExtra("shopName");
		findViewById();
		initView();
		findGoodsList(true);
	}

	@Override
	protected void findViewById() {
		initBaseDataNull();
		baseLoad=(LinearLayout)findViewById(R.id.base_load);
		titleTxt=(TextView)findViewById(R.id.base_title);
		//加载更多商品列表对象
		refresh=(PullToRefreshListView)findViewById(R.id.md_jrth_lv);
		lv=refresh.getRefreshableView();
		refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				// Offline, the pull spinner is closed at once and a toast is shown without sending
				// a request.
				if(NetworkUtil.isNetworkAvailable(MiaoDianDetailGoodsJRTHActivity.this)){
					findGoodsList(true);
				}else{
					refresh.onRefreshComplete();
					BasicDialog.showToast(MiaoDianDetailGoodsJRTHActivity.this, "网络连接不可用，请稍后再试");				
				}
			
			}
		});
	}

	@Override
	protected void initView() {
		titleTxt.setText("优惠商品");
		adapter = new MiaodianGoodJRTHAdapter(this, goods);
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);
		lv.setAdapter(adapter);
	}
	
	/**
	 * 
	 * 功能:列表数据绑定
	 * @param list
	 */
	public void updateAdapter(List<ShopGoods> list){
		// Setting the adapter again moves the list back to the top, so setSelection(selectionItem)
		// brings the row the user was looking at back into view.
		if (lv != null) {
			adapter.adapterUpdata(list);
			lv.setAdapter(adapter);
			lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 未登录时先打开登录页，否则抢单
	 * @param g
	 */
	public void orderGood(ShopGoods g){
		if(!util.getIsLogin()){
			// Without login, the detail screen class is stored under "toActivity" before the login
			// page opens.
			MyApplication.mapClass.put("toActivity", MiaoDianDetailGoodsActivity.class);
			openLoginActivity();
		}else{
			gotoQiangdan(g);
		}		
	}

	public void gotoQiangdan(ShopGoods g){
		// Always orders one unit of the given good; this screen has no quantity field.
		new QiangDanUtil().gotoQiangdan(this, util.getUserNo(), 1, g);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Bundle mBundle=new Bundle();
		mBundle.putSerializable("shopName", shopName);
		// The keys "shopName" and "dto" match the extras MiaoDianDetailGoodsActivity reads in
		// onCreate.
		mBundle.putSerializable("dto", goods.get(position));
		openActivity(MiaoDianDetailGoodsActivity.class, mBundle);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		selectionItem=firstVisibleItem;
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState){ 	
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Loads more only when scrolling stops with the last row in view, another page exists
			// and at least one full page is shown. Example: 15 rows, first visible 10 and 5
			// visible give lastItem 15, equal to the count, so page 2 is requested.
			if(isLoad&&lastItem == adapter.getCount()){
				if(lastItem>=pageSize){
					isLoad=false;
					findGoodsList(false);
				}
			}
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
	 * 查询优惠商品
	 */
	public void findGoodsList(final boolean isPush){
		//刷新时从第一页重新查询
		if(isPush){
			pageIndex=1;
		}
		PageShopJRTHReq req=new PageShopJRTHReq();
		req.setShopNo(shopNo);
		req.setPageIndex(pageIndex);
		req.setPageSize(pageSize);
		// A page load clears isLoad until its reply (or a failure) sets it again, so a repeated
		// scroll before a reply does not ask for the same page twice.
		HttpAsyncUtil.postJsonStr(this, HttpApi.SHOP_JRTH, GsonUtil.beanTojsonStr(req),Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				PageShopJRTHRes res=GsonUtil.jsonStrToBean(content, PageShopJRTHRes.class);
				// A reply without a goods wrapper changes nothing on screen.
				if(res.getGoodsDTOs()!=null){
					List<ShopGoods> list=res.getGoodsDTOs().getItems();
					if(!BaseUtil.isEmptyList(list)){
						// Clearing happens only after a non-empty reply, so a refresh that returns
						// nothing keeps the old rows.
						if(isPush){
							pageIndex=1;
							goods.clear();
						}
						goods.addAll(list);
						// Example: a total of 40 with pages of 15. After page 1, 15 is below 40,
						// so pageIndex becomes 2. After page 3, 40 is not below 40, so isLoad is
						// false and paging stops.
						if(res.getGoodsDTOs().getTotalCount()>goods.size()){
							pageIndex++;
							isLoad=true;
						}else{
							isLoad=false;
						}
						updateAdapter(goods);
						goneBaseDataNull();
					}else{
						// An empty page shows the no-data placeholder, whether it came from a
						// refresh or a later page.
						visiableBaseDataNull(R.drawable.data_null_goods, "暂无特惠商品", false, "");
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failed next-page load sets isLoad again so the same page can be requested
				// again; a failed refresh leaves isLoad as it was.
				if(!isPush){
					isLoad=true;
				}
				BasicDialog.showToast(MiaoDianDetailGoodsJRTHActivity.this, "网络出错啦");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the pull spinner and the loading view
				// always close.
				refresh.onRefreshComplete();
				baseLoad.setVisibility(View.GONE);
			}
		});
	}
}
