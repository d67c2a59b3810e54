/*
 * Shows an order's shop, good, price, total and number, and starts payment through OrderPayUtil.
 * The payment client's answer comes back as a broadcast to payReceiver. That receiver is
 * registered in onCreate and removed in onDestroy, so it listens for as long as the screen exists.
 * Only a reported success leads to a server query with getPayState, and the server's answer
 * decides what the state row shows and whether the pay button is hidden.
 */
package com.selretra.dangqi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.paramater.AddShopOrderRes;
import com.selretra.dangqi.paramater.pay.PayResultReq;
import com.selretra.dangqi.paramater.pay.PayResultRes;
import com.selretra.dangqi.pay.PayResult;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.OrderPayUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pays an unpaid flash-sale order (the "shopOrder" extra) with Alipay; after the Alipay client
 * answers, the server's payment state is shown.
 */
public class MiaoDianFoodDetail3PayActivity extends CommonActivity implements View.OnClickListener {

	private AddShopOrderRes shopOrder;
	private ImageView icon;
	private TextView shopName, goodName, price, total, orderNo, state;

	/**
	 * Matches the action that OrderPayUtil's answer is broadcast under; other broadcasts never
	 * reach the receiver.
	 */
	private IntentFilter payFilter = new IntentFilter(Constants.ZHIFUBAO_PAY_MESSAGE_ACTION);
	private BroadcastReceiver payReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts for another order are ignored, so two open pay screens do not react to
			// each other's payments.
			if (shopOrder == null || !shopOrder.getNo().equals(intent.getStringExtra("orderNo"))) {
				return;
			}
			// Only the status field of the returned message is used here.
			String status = new PayResult(intent.getStringExtra("msg")).getResultStatus();
			// Only status "9000" asks the server; "6001" and every other status just show a toast
			// and leave the state row as it was.
			if ("9000".equals(status)) {
				getPayState();
			} else if ("6001".equals(status)) {
				BasicDialog.showToast(MiaoDianFoodDetail3PayActivity.this, "已取消支付");
			} else {
				BasicDialog.showToast(MiaoDianFoodDetail3PayActivity.this, "支付未完成");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_detail3_pay);
		shopOrder = (AddShopOrderRes) getIntent().getSerializableExtra("shopOrder");
		// Registered before the pay button can be pressed, so the answer to any payment started
		// here is heard.
		registerReceiver(payReceiver, payFilter);
		findViewById();
		initView();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(payReceiver);
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		icon = (ImageView) findViewById(R.id.pay3_icon);
		shopName = (TextView) findViewById(R.id.pay3_shop_name);
		goodName = (TextView) findViewById(R.id.pay3_good_name);
		price = (TextView) findViewById(R.id.pay3_price);
		total = (TextView) findViewById(R.id.pay3_total);
		orderNo = (TextView) findViewById(R.id.pay3_order_no);
		state = (TextView) findViewById(R.id.pay3_state);
	}

	@Override
	protected void initView() {
		titleTxt.setText("订单支付");
		// With no order, the pay button is hidden and the other rows keep their layout text.
		if (shopOrder == null) {
			findViewById(R.id.pay3_ali).setVisibility(View.GONE);
			return;
		}
		shopName.setText(shopOrder.getShopName());
		goodName.setText(shopOrder.getGoodName());
		// For example, a good price of 25 with count 2 shows "¥25 x 2"; the total row shows
		// getMoney as the server gave it.
		price.setText("¥" + shopOrder.getGoodPrice() + " x " + shopOrder.getCount());
		total.setText("合计：¥" + shopOrder.getMoney());
		orderNo.setText("订单号：" + shopOrder.getNo());
		if (!BaseUtil.isEmpty(shopOrder.getGoodIcon())) {
			ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL + shopOrder.getGoodIcon(), icon,
					MyApplication.getInstance().getDisplayImageOptions());
		}
	}

	/**
	 * Starts the Alipay payment; its answer comes back as ZHIFUBAO_PAY_MESSAGE_ACTION.
	 */
	public void gotoPay(View v) {
		if (shopOrder == null) {
			return;
		}
		// The money passed is the order total, not the unit price.
		new OrderPayUtil(this).aliPay(shopOrder.getNo(), shopOrder.getMoney());
	}

	/**
	 * Asks the server whether the order is paid and shows the answer.
	 */
	private void getPayState() {
		PayResultReq req = new PayResultReq();
		req.setOrderNo(shopOrder.getNo());
		HttpAsyncUtil.postJsonStr(this, HttpApi.ALI_PAY_STATE_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						PayResultRes res = GsonUtil.jsonStrToBean(content, PayResultRes.class);
						// A reply that does not parse, or has a nonzero code, changes nothing on
						// screen and shows no message.
						if (res != null && res.getCode() == 0) {
							if ("SUCCESS".equals(res.getPayState())) {
								state.setText("支付成功");
								// After the server confirms payment, the pay button is hidden so
								// the order cannot be paid twice from this screen.
								findViewById(R.id.pay3_ali).setVisibility(View.GONE);
							} else {
								state.setText("未支付");
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Network failure only shows a toast; the state row keeps its previous
						// text.
						BasicDialog.showToast(MiaoDianFoodDetail3PayActivity.this, "网络出错啦");
					}
				});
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
}
