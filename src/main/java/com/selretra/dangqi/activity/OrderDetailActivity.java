/*
 * Shows one shop order passed in as the serializable extra "shopOrder", and offers paying or
 * cancelling it when its state is "1". onCreate binds the views, registers on a private EventBus,
 * reads the order and fills the screen through initView; onDestroy unregisters. pay repackages the
 * order as an AddShopOrderRes and opens MiaoDianFoodDetail3PayActivity. cancelOrder sends a state
 * "0" request through AliPayApi together with this activity's bus.
 */
package com.selretra.dangqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.event.MainEvent;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.http.remote.AliPayApi;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.paramater.AddShopOrderReq;
import com.selretra.dangqi.paramater.AddShopOrderRes;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class OrderDetailActivity extends CommonActivity implements View.OnClickListener {

	@InjectView(R.id.base_title)
	TextView titleTxt;
	@InjectView(R.id.order_state)
	TextView orderState;
	@InjectView(R.id.good_name)
	TextView goodName;
	@InjectView(R.id.order_user_name)
	TextView userName;
	@InjectView(R.id.good_count)
	TextView goodCount;
	@InjectView(R.id.order_no)
	TextView orderNo;
	@InjectView(R.id.order_time)
	TextView orderTime;
	@InjectView(R.id.order_pay_layout)
	LinearLayout orderPayLayout;
	@InjectView(R.id.user_icon)
	ImageView userIcon;
	@InjectView(R.id.good_icon)
	ImageView goodIcon;
	@InjectView(R.id.good_price)
	TextView goodPirce;
	@InjectView(R.id.cancel_order_btn)
	TextView cancelOrderBtn;


	private ImageLoader imageLoader;
	private ShopOrderView shopOrder = null;
	private DisplayImageOptions options;
	/**
	 * A fresh bus, not a shared default one, so only events posted to this very instance reach
	 * onEventMainThread.
	 */
	private EventBus eventBus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		ButterKnife.inject(this);
		eventBus = new EventBus();
		eventBus.register(this);
		// Read before initView, which branches on it. A missing extra leaves it null, and the pay
		// and cancel controls are then hidden.
		shopOrder = (ShopOrderView)getIntent().getSerializableExtra("shopOrder");
		findViewById();
		initView();

	}

	@Override
	protected void onDestroy() {
		eventBus.unregister(this);
		super.onDestroy();
	}

	/**
	 * Subscriber method for MainEvent, delivered on the main thread. The body is empty, so such
	 * events change nothing on screen.
	 */
	public void onEventMainThread(MainEvent ev) {
	}


	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {
		// Any exception while filling views is only printed, so every view after the failing line
		// keeps its layout default.
		try{
			imageLoader = ImageLoader.getInstance();
			options = ImageLoaderConfig.initDisplayOptions(true);
			titleTxt.setText("订单详情");
			if (shopOrder != null) {
				if(!StringUtils.isEmpty(shopOrder.getGoodsUrl())){
					// Image paths are relative and get HttpUtil.HEAD_URL prefixed. Empty paths are
					// skipped, which leaves the layout's own image in place.
					imageLoader.displayImage(HttpUtil.HEAD_URL + shopOrder.getGoodsUrl(), goodIcon, options);
				}
				if(!StringUtils.isEmpty(shopOrder.getHeadImg())){
					imageLoader.displayImage(HttpUtil.HEAD_URL + shopOrder.getHeadImg(), userIcon, options);
				}

				userName.setText(shopOrder.getNickName());
				orderState.setText(StringUtils.getOrderState(shopOrder.getState()));
				goodName.setText(shopOrder.getGoodsName());
				// Prefixing "" turns the value into a String, so the CharSequence setText runs
				// instead of the int overload, which takes a resource id.
				goodCount.setText("" + shopOrder.getCount());
				goodPirce.setText("" + shopOrder.getMoney());
				orderNo.setText("" + shopOrder.getNo());
				orderTime.setText(DateUtil.sdfs.format(shopOrder.getCreateDate()));
				// Only state "1" shows the pay area and the cancel button. The null-order branch
				// below hides them too.
				if ("1".equals(shopOrder.getState())) {
					orderPayLayout.setVisibility(View.VISIBLE);
					cancelOrderBtn.setVisibility(View.VISIBLE);
				} else {
					orderPayLayout.setVisibility(View.GONE);
					cancelOrderBtn.setVisibility(View.GONE);
				}
			}else{
				orderPayLayout.setVisibility(View.GONE);
				cancelOrderBtn.setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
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
			case R.id.order_pay_layout:
				pay(v);
				break;
			default:
				break;
		}

	}

	/**
	 * Asks for state "0" on the current order number for the current user. The call receives
	 * eventBus, the same instance this activity subscribed to in onCreate.
	 */
	public void cancelOrder(View v) {
		AddShopOrderReq req = new AddShopOrderReq();
		req.setOrderNo(shopOrder.getNo());
		req.setState("0");
		req.setUserNo(util.getUserNo());
		AliPayApi.cancelOrder(req,eventBus);
	}

	public void pay(View v) {
		// The local orderView keeps the field reachable, because the name shopOrder is reused just
		// below for the outgoing object.
		ShopOrderView orderView = shopOrder;

		if (orderView != null) {
			AddShopOrderRes shopOrder = new AddShopOrderRes();
			shopOrder.setNo(orderView.getNo());
			// The order's money fills both money and goodPrice, and its goods name fills both
			// shopName and goodName.
			shopOrder.setMoney(orderView.getMoney());
			shopOrder.setShopName(orderView.getGoodsName());
			shopOrder.setGoodPrice(orderView.getMoney());
			shopOrder.setGoodIcon(orderView.getGoodsUrl());
			shopOrder.setGoodName(orderView.getGoodsName());
			shopOrder.setCount(orderView.getCount());
			shopOrder.setShopNo(orderView.getShopNo());
			shopOrder.setGoodsNo(orderView.getGoodsNo());
			shopOrder.setCreateDate(orderView.getCreateDate());
			Bundle mBundle = new Bundle();
			// Sent under the same "shopOrder" key this activity reads, but as an AddShopOrderRes
			// rather than a ShopOrderView, so the receiver must expect that type.
			mBundle.putSerializable("shopOrder", shopOrder);
			Intent intent = new Intent(OrderDetailActivity.this,
					MiaoDianFoodDetail3PayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}

}
