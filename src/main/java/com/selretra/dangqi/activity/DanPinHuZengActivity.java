/*
 * Lists a shop's goods in a paged grid and opens QinTaActivity for a tapped item. The ShopRes and
 * ShopUserView from the intent supply the title, the shop number for each request and the extras
 * passed on. loadList posts one page, appends it to allList and advances pageIndex. onScroll
 * records the visible range, and onScrollStateChanged requests the next page when the grid stops
 * with its last item shown. updateAdapter rebinds the grid and scrolls back to the recorded first
 * row.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.DanPingAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.dto.ShopRes;
import com.selretra.dangqi.dto.ShopUserView;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.paramater.PageFindShopGoodsReq;
import com.selretra.dangqi.paramater.PageFindShopGoodsRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.LogCp;
import com.selretra.dangqi.view.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class DanPinHuZengActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, AbsListView.OnScrollListener {

	private ShopRes shopRes=null;
	private ShopUserView shopUserView;
	private Dialog dialog;
	private GridView danpin_lv;
	private DanPingAdapter adapter;
	private List<ShopGoods> allList;
	/**
	 * Next page to request, starting at 1. It is advanced only while the server's total exceeds
	 * the number of items held.
	 */
	private int pageIndex = 1;
	private int pageSize = 15;
	/**
	 * First visible row and one past the last visible row, both updated in onScroll.
	 */
	private int selectionItem = 0;
	private int lastItem = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_danpinhuzeng);
		Intent intent = getIntent();
		shopRes = (ShopRes) intent.getSerializableExtra("shopRes");
		shopUserView = (ShopUserView) intent.getSerializableExtra("shopUserView");
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		titleTxt.setText("单品互赠");
		danpin_lv = (GridView) findViewById(R.id.danpin_lv);
	}

	@Override
	protected void initView() {
		titleTxt.setText(shopRes == null?"喵店":shopRes.getName());
		danpin_lv.setOnItemClickListener(this);
		danpin_lv.setOnScrollListener(this);
		allList = new ArrayList<ShopGoods>();
		adapter = new DanPingAdapter(this, allList);
		danpin_lv.setAdapter(adapter);
		// The first load clears allList, while later loads triggered by scrolling append to it.
		loadList(util.getUserNo(), true);
	}
	
	public void loadList(String userNo, final boolean isClear) {
		dialog = BasicDialog.loadDialog(this, "正在获取").getDialog();
		dialog.show();
		PageFindShopGoodsReq req = new PageFindShopGoodsReq();
		req.setPageIndex(pageIndex);
		req.setPageSize(pageSize);
		req.setShopNo(shopRes == null?"":shopRes.getNo());
		// Goods are filtered by the type list, which here has a single entry.
		req.getTypes().add("9");
		HttpAsyncUtil.postJsonStr(this,HttpUtil.BASE_URL + "/shopGoods/pageFindShopGoodsList.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						LogCp.i(LogCp.CP, DanPinHuZengActivity.class + "音品返回的数据 ，，" + s);
						PageFindShopGoodsRes res = GsonUtil.jsonStrToBean(s,PageFindShopGoodsRes.class);
						if (res.getCode() == 0) {
							List<ShopGoods> list = res.getGoods().getItems();
							if (isClear) {
								allList.clear();
							}
							// Once all are held, the last page asked for again at the end is not appended.
							if (!BaseUtil.isEmptyList(list) && res.getGoods().getTotalCount() > allList.size()) {
								allList.addAll(list);
								if (res.getGoods().getTotalCount() > allList.size()) {
									// Example with a total of 40 and a page size of 15: pages 1
									// and 2 bring 30 items and move pageIndex to 3. Page 3 brings
									// 10 more, making 40, so pageIndex stays 3, and a later
									// request for page 3 is dropped by the check above.
									pageIndex++;
								}
							}
							// The adapter is refreshed even when nothing was appended.
							updateAdapter(allList);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						BasicDialog.showToast(DanPinHuZengActivity.this,"网络出错啦！");
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}
	
	public void updateAdapter(List<ShopGoods> list) {
		if (danpin_lv != null) {
			adapter.adapterUpdata(list);
			// Setting the adapter again sends the grid back to the top, so setSelection moves it
			// to the first row recorded in onScroll.
			danpin_lv.setAdapter(adapter);
			danpin_lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void getData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}	
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		// position indexes allList directly, and allList is the same list the adapter was built
		// with and updated from.
		ShopGoods ShopGood = allList.get(position);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("shop",shopRes);
		mBundle.putSerializable("shopGood", ShopGood);
		mBundle.putSerializable("shopUserView", shopUserView);
		openActivity(QinTaActivity.class, mBundle);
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
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
            // lastItem equals the adapter count when the last cell is visible. For example, a
            // first row of 10 plus 5 visible rows gives 15 for 15 items, which fetches the next
            // page. Once all items are loaded, loadList's total check ignores the repeated page.
            if (lastItem == adapter.getCount()) {  
                loadList(util.getUserNo(), false);
            }  
            break;  
        }  
        adapter.notifyDataSetChanged();  
    }

}
