/*
 * Shows one shop's screen for a connected but unregistered user: a nutritionist pick, a weekly hot
 * and new item, and a horizontal strip of opposite-sex users in the shop. onCreate reads the shop
 * extra and binds the views. initView then fills the goods panels from lists cached on
 * MyApplication, calling loadFoodList only when a cache is empty, and loads the first page of
 * users. The user list lives in allList, which the adapter, the network callbacks and the scroll
 * handlers all share. pageIndex, lastItem and selectionItem carry paging state between onScroll,
 * onScrollStateChanged and loadXiaoMaoMiList.
 */
package com.selretra.dangqi.activity;

import com.selretra.dangqi.activity.wifi.WifiManagerActivity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.MiaodianUserGalleryAdater;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.dto.ShopRes;
import com.selretra.dangqi.dto.ShopUserView;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.paramater.PageFindShopGoodsReq;
import com.selretra.dangqi.paramater.PageFindShopGoodsRes;
import com.selretra.dangqi.paramater.PageShopUserReq;
import com.selretra.dangqi.paramater.PageShopUserRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.view.HorizontalListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selretra.dangqi.image.ImageLoaderConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi已连接，网络已登陆，但此用户仍未注册
 */
public class MiaodianDetailWifiRegisterNotActivity extends CommonActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

	/**
	 * Shop given by the caller; when null, the title falls back to a default and requests send an
	 * empty shop number and MAC.
	 */
	private ShopRes shopRes = null;
	/**
	 * Next user page to request; starts at 1 and changes only in the user-list success callback.
	 */
	private int pageIndex = 1;
	private int pageSize = 15;
	
	private MyApplication application;
	/**
	 * Backing list handed to the adapter; loadXiaoMaoMiList clears and appends to it, but it is
	 * assigned only once, in initView.
	 */
	private List<ShopUserView> allList;
	private MiaodianUserGalleryAdater adapter;
	private Dialog dialog;
	private int selectionItem = 0;// listview适配器加载更多时位置
	private int lastItem = 0;// 加载更多

	private HorizontalListView hor_lv;

	// 今日最适合营养师推荐.
	private TextView todayGoodsName;
	private ImageView todayGoodsIcon;
	private TextView todayGoodsPrice;
	
	// 本周热卖与新品
    private TextView hotName;
    private TextView hotInfo;
    private ImageView hotIcon;
    private TextView hotPrice;

    private TextView newName;
    private TextView newInfo;
    private ImageView newIcon;
    private TextView newPrice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaodian_wjd);
		application = MyApplication.getInstance();
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initDisplayOptions(false);
		// Read as Serializable under the key "shop"; it may be null, and initView guards the title
		// for that case. The loadFoodList calls below then send an empty shop number.
		shopRes = (ShopRes) getIntent().getSerializableExtra("shop");
		// findViewById must run before initView, because initView writes to the views it binds.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		rightTxt = (TextView) findViewById(R.id.btn_right_txt);
		rightTxt.setBackgroundResource(R.drawable.home_wifi);
		hor_lv = (HorizontalListView) findViewById(R.id.wjd_hor_lv);		
		todayGoodsName = (TextView) findViewById(R.id.wjd_goods_name);
		todayGoodsIcon = (ImageView) findViewById(R.id.wjd_goods_icon);
		todayGoodsPrice = (TextView) findViewById(R.id.wjd_goods_price);
		
		hotName = (TextView) findViewById(R.id.wjd_goods_hot_name);
		hotInfo = (TextView) findViewById(R.id.wjd_goods_hot_info);
		hotIcon = (ImageView) findViewById(R.id.wjd_goods_hot_icon);
		hotPrice = (TextView) findViewById(R.id.wjd_goods_hot_price);
		
		newName = (TextView) findViewById(R.id.wjd_goods_new_name);
		newInfo = (TextView) findViewById(R.id.wjd_goods_new_info);
		newIcon = (ImageView) findViewById(R.id.wjd_goods_new_icon);
		newPrice = (TextView) findViewById(R.id.wjd_goods_new_price);
	}

	@Override
	protected void initView() {
		titleTxt.setText(shopRes == null ? "喵店" : shopRes.getName());

		allList = new ArrayList<>();
		adapter = new MiaodianUserGalleryAdater(this, allList);
		hor_lv.setAdapter(adapter);
		hor_lv.setOnItemClickListener(this);

		// 今日最适合营养师推荐
		if (!BaseUtil.isEmptyList(application.getTodayGoods())) {
			this.setTodayData(application.getTodayGoods().get(0));
		} else {
			loadFoodList(shopRes == null ? "" : shopRes.getNo(), "0");
		}

		// 本周热卖与新品
		if (!BaseUtil.isEmptyList(application.getWeekGoods())) {
			this.setWeekData(application.getWeekGoods());
		} else {
			loadFoodList(shopRes == null ? "" : shopRes.getNo(), "1");
		}
		
		// 加载喵迷
		loadXiaoMaoMiList(true);
	}

	//======================== 设置展示数据=========================//
	/**
	 * 设置今日营养师推荐显示数据。
	 * @param good
	 */
	public void setTodayData(ShopGoods good) {
		try {
			imageLoader.displayImage(HttpUtil.HEAD_URL + good.getGoodsUrl1(), todayGoodsIcon, options);
			todayGoodsPrice.setText(good.getNowPrice() == null ? "" : String.valueOf(good.getNowPrice()));
			todayGoodsName.setText(good.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置本周热卖与新品数据。
	 * @param goodList
	 */
	public void setWeekData(List<ShopGoods> goodList) {
		// goodList must hold at least one item: get(0) sits outside the try, so an empty list
		// throws to the caller. Both callers check isEmptyList first.
		ShopGoods good = goodList.get(0);
		try {
			hotPrice.setText(good.getNowPrice() == null ? "" : String.valueOf(good.getNowPrice()));
			hotName.setText(good.getName());
			hotInfo.setText(good.getInfo());
			imageLoader.displayImage(HttpUtil.HEAD_URL + good.getGoodsUrl1(), hotIcon, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The second item fills the new-item panel; with a single item that panel keeps whatever
		// it showed before.
		if (goodList.size() > 1) {
			good = goodList.get(1);
			try {
				newPrice.setText(good.getNowPrice() == null ? "" : String.valueOf(good.getNowPrice()));
				newName.setText(good.getName());
				newInfo.setText(good.getInfo());
				imageLoader.displayImage(HttpUtil.HEAD_URL + good.getGoodsUrl1(), newIcon, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//======================== 加载数据=========================//
	/**
	 * 营养师或本周热卖
	 * @param shopNo 喵店编号
	 * @param taocaoType 商品类型
	 */
	public void loadFoodList(String shopNo, final String taocaoType) {
		// Always asks for the first 15 goods of one type, though only the first one or two are
		// displayed.
		PageFindShopGoodsReq req = new PageFindShopGoodsReq();
		req.setPageIndex(1);
		req.setPageSize(15);
		req.getTypes().add(taocaoType);
		req.setShopNo(shopNo);

		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/shopGoods/pageFindShopGoodsList.do",
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						PageFindShopGoodsRes res = GsonUtil.jsonStrToBean(s, PageFindShopGoodsRes.class);
						// A non-zero code or an empty item list leaves both the caches and the
						// panels as they were.
						if (res.getCode() == 0) {
							List<ShopGoods> list = res.getGoods().getItems();
							// Type "0" refreshes the today cache and panel, "1" the weekly cache
							// and panels, and any other type only fills the yanzhi cache with no
							// view update.
							if (!BaseUtil.isEmptyList(list)) {
								
								// 今日最适合营养师推荐的
								if ("0".equals(taocaoType)) {
									application.getTodayGoods().clear();
									application.setTodayGoods(list);
									setTodayData(application.getTodayGoods().get(0));
								} 
								// 热卖
								else if ("1".equals(taocaoType)) {									
									application.getWeekGoods().clear();
									application.setWeekGoods(list);
									setWeekData(application.getWeekGoods());
								} 
								// 其他类型
								else { 
									application.getYanzhiGoods().clear();
									application.setYanzhiGoods(list);
								}
							}
						}
					}
				});
	}
	
	/**
	 * 加载喵迷.
	 * 
	 * @param isClear
	 *            是否清空
	 */
	public void loadXiaoMaoMiList(final boolean isClear) {
		// Each call builds a new dialog and stores it in the shared field, which onFinish later
		// dismisses.
		dialog = BasicDialog.loadDialog(this, "正在获取").getDialog();
		dialog.show();
		
		PageShopUserReq req = new PageShopUserReq();
		// The current pageIndex is sent even when isClear is true; the reset to 1 happens only
		// once the reply arrives.
		req.setPageIndex(pageIndex);
		// The strip requests 5 users per page.
		req.setPageSize(5);
		req.setSex(util.getSex());
		req.setMac(shopRes == null ? "" : shopRes.getMac());

		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/love/pageGetOppositeSexInMiaoDian.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						PageShopUserRes res = GsonUtil.jsonStrToBean(s, PageShopUserRes.class);
						if (res.getCode() == 0) {
							List<ShopUserView> list = res.getShopUsers().getItems();
							// With isClear the list is emptied before the total check, so that
							// check compares against zero and any non-empty page is taken.
							if (isClear) {
								allList.clear();
								pageIndex = 1;
							}
							if (!BaseUtil.isEmptyList(list) && res.getShopUsers().getTotalCount() > allList.size()) {
								allList.addAll(list);
								// pageIndex advances only while the server reports more users than
								// are held. With a total of 12 and 10 held it becomes 3; once all
								// 12 are held it stays put, and the page returned by the next
								// idle-at-end request is not appended.
								if (res.getShopUsers().getTotalCount() > allList.size()) {
									pageIndex++;
								}
							}

							// Runs after every successful reply, even when nothing was appended,
							// so the view is rebound each time.
							updateAdapter(allList);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						BasicDialog.showToast(MiaodianDetailWifiRegisterNotActivity.this, "网络出错啦！");
					}

					@Override
					public void onFinish() {
						// onFinish follows both success and failure, so the loading dialog is
						// closed either way.
						super.onFinish();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}
	
	/**
	 * 刷新喵迷列表
	 * @param list
	 */
	public void updateAdapter(List<ShopUserView> list) {
		if (hor_lv != null) {
			// adapterUpdata receives the same allList instance the adapter was built with.
			// setAdapter rebinds the view, and setSelection then returns to selectionItem, the
			// first visible index recorded by onScroll.
			adapter.adapterUpdata(list);
			hor_lv.setAdapter(adapter);
			hor_lv.setSelection(selectionItem);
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
		case R.id.btn_gn:
			openActivity(WifiManagerActivity.class);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		BaseUtil.isEmptyList(allList);
	}
	
	/**
	 * 更多喵迷
	 * @param v
	 */
	public void wjdMoreOnClick(View v){
		 Bundle bundle = new Bundle();
		 // Key "shop" matches what MiaodianDetailWifiRegisterNotUserActivity reads in onCreate; no
		 // "shopNO" extra is added here.
		 bundle.putSerializable("shop", shopRes);
		 openActivity(MiaodianDetailWifiRegisterNotUserActivity.class, bundle);
	}
	
	/**
	 * 喵店约
	 * @param v
	 */
	public void miaodianYue(View v) {
		Bundle bundle = new Bundle();
		// Passed under the key "shopRes", unlike the "shop" key used for the user-list screen.
		bundle.putSerializable("shopRes", shopRes);
		openActivity(FaChuYueActivity.class, bundle);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// lastItem is one past the last visible index: first visible 3 with 2 visible gives 5.
		lastItem = firstVisibleItem + visibleItemCount;
		selectionItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// With 5 items in the adapter and lastItem 5, the end is in view, so the next page is
			// requested without clearing; other scroll states skip the load.
			if (lastItem == adapter.getCount()) {
				loadXiaoMaoMiList(false);
			}
			break;
		}
		// Runs on every scroll-state change, not only after a load.
		adapter.notifyDataSetChanged();
	}


}
