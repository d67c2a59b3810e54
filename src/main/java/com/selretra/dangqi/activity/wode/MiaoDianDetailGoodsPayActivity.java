/*
 * Runs the checkout screen for one shop order passed in as "orderView": it shows the goods, counts
 * down the order's five-minute payment window, and lets the user pay by Alipay or WeChat. Pressing
 * pay first asks the server for the order state through configOrder, and only a pending order
 * posts CONFIG_PAY_ORDER to the handler, which picks aliPay or weixinPay by flag and uses payFlag
 * to avoid repeat requests. The Alipay result returns through an AsyncTask and handler message
 * 1026, and the WeChat result through a broadcast. Both confirmed successes go to
 * getCommonPayState, which checks with the server, rewrites the local order record and opens the
 * success screen, while failures open the failure screen. If the timer runs out while the screen
 * is visible, a dialog offers to reorder and closes the activity once dismissed.
 */
package com.selretra.dangqi.activity.wode;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.ShopOrderDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.paramater.order.ConfigOrderReq;
import com.selretra.dangqi.paramater.order.ConfigOrderRes;
import com.selretra.dangqi.paramater.pay.PayAliInAddReq;
import com.selretra.dangqi.paramater.pay.PayAliInAddRes;
import com.selretra.dangqi.paramater.pay.PayResultReq;
import com.selretra.dangqi.paramater.pay.PayResultRes;
import com.selretra.dangqi.paramater.pay.PayWxInAddReq;
import com.selretra.dangqi.paramater.pay.PayWxInAddRes;
import com.selretra.dangqi.pay.PayResult;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.QiangDanUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 购物详情支付界面
 */
public class MiaoDianDetailGoodsPayActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * WeChat API handle created and registered in onCreate and used by weixinPay to launch the
	 * payment. Being static, it holds whichever instance was created last.
	 */
	public static IWXAPI api;
	private ImageView icon;
	private TextView name, time, price, count, totalMoney, totalCount;
	private CheckBox aliCB, wxCB;
	private Button payBtn;
	/**
	 * The two payment checkboxes, in the order findViewById adds them. The checked-change listener
	 * walks this list so that only one stays checked.
	 */
	private List<CheckBox> cbs = new ArrayList<CheckBox>();
	
	// 加载成LOGO
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Order being paid, read from the launching intent. It supplies the order number, amount and
	 * task date for every request and for the countdown.
	 */
	private ShopOrderView orderView;
	private PayReq payReq;
	
	private MyTimer myTimer;
	/**
	 * True only between onResume and onPause. The handler checks it on message 1027, so the
	 * timeout dialog appears only while the screen is visible.
	 */
	private static boolean isNeedOpen = false;
	// 标识是否发起了支付
    private boolean payFlag = false;
    
	// 1代表微信，0代表支付宝
	private String flag = "0";

	private IntentFilter payMsgFilter = new IntentFilter(Constants.WEIXIN_PAY_MESSAGE_ACTION);
	/**
	 * Receives the WeChat payment outcome for as long as the activity exists, because it is
	 * registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver payMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.WEIXIN_PAY_MESSAGE_ACTION)) {
				String code = intent.getStringExtra("code");
				// The "code" extra is a numeric string. Only 0 leads to a server check of the
				// payment, and every other value opens the failure screen.
				switch (Integer.valueOf(code)) {
				// 支付成功
				case 0:
					getCommonPayState(HttpApi.WX_PAY_STATE_URL);
					break;
				// 支付取消
				case -2:
					payFlag = false;
					gotoPayFailtrueActivity();
					break;
				// 支付失败
				case -1:
					gotoPayFailtrueActivity();
					break;
				default:
					gotoPayFailtrueActivity();
					break;
				}
			}
		}
	};
	
	/**
	 * Acts only when a box becomes checked. It records the choice in flag ("0" for Alipay, "1" for
	 * WeChat) and unchecks the other box. That uncheck calls this listener again with isChecked
	 * false, which does nothing, so there is no loop. Unchecking the chosen box leaves flag
	 * unchanged.
	 */
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			CheckBox box = (CheckBox) buttonView;
			if (isChecked) {
				for (CheckBox cb : cbs) {
					if (cb.getId() == box.getId()) {
						if (box.getId() == R.id.order_pay_zhifubao_check) {
							flag = "0";
						} else if (box.getId() == R.id.order_pay_weixinx_check) {
							flag = "1";
						}
					} else {
						cb.setChecked(false);
					}
				}
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		payFlag = false;
		orderView = (ShopOrderView) getIntent().getSerializableExtra("orderView");
		
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initDisplayOptions(true,R.drawable.default_goods);
		
		findViewById();
		initView();
		
		// The handle must exist before weixinPay can send a request, and registerApp binds the app
		// id to it.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
	    api.registerApp("YOUR_WX_APP_ID");
		
	    registerReceiver(payMsgReceiver, payMsgFilter);
	    
	    // A Handler built without a Looper runs on the main thread here. Network callbacks, the
	    // timer and the Alipay background task therefore all update views and payFlag through this
	    // one thread.
	    handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				// Sent by MyTimer.onFinish. It is ignored while paused, so the dialog is not
				// opened for a hidden screen.
				case 1027:
					if (isNeedOpen) {
						openTimeOutWin();
					}
					break;
				case Constants.CONFIG_PAY_ORDER:
					// 防止重复点击发起支付引起的多次请求
					if(!payFlag){
						// Set before the request is sent. It is cleared again on cancellation or
						// when the state query fails, which allows another attempt.
						payFlag = true;
						if ("1".equals(flag)) {
							weixinPay();
						} else {
							aliPay();
						}
					}
					break;
			    // Posted by aliPay with the server's payment string. PayTask.pay blocks until the
			    // user finishes, so it runs in a background task instead of on this thread.
			    case 1025:
			    	String payInfo = msg.getData().getString("msg");
			    	// 调起支付宝支付
			    	new AliPayAsyncTask().execute(payInfo);
			    	break;
			    case 1026:
			    	String result = msg.getData().getString("msg");
					// Posted by AliPayAsyncTask with the raw result string, which PayResult parses
					// to get the status code.
					PayResult payResult = new PayResult(result);
					/**
					 * 对于支付结果，请商家以服务器异步通知为准， 这里仅供参考
					 */
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功
					if ("9000".equals(resultStatus)) {
						getCommonPayState(HttpApi.ALI_PAY_STATE_URL);
					} else if ("6001".equals(resultStatus)) {
						// “6001”代表用户取消支付
						payFlag = false;
						gotoPayFailtrueActivity();
					}
			    	break;
				}
			}
	    };
		
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		icon = (ImageView) findViewById(R.id.order_pay_icon);
		name = (TextView) findViewById(R.id.order_pay_name);
		time = (TextView) findViewById(R.id.order_pay_time);
		price = (TextView) findViewById(R.id.order_pay_money);
		count = (TextView) findViewById(R.id.order_pay_count);
		totalMoney = (TextView) findViewById(R.id.order_pay_total_money);
		totalCount = (TextView) findViewById(R.id.order_pay_total_count);
		aliCB = (CheckBox) findViewById(R.id.order_pay_zhifubao_check);
		wxCB = (CheckBox) findViewById(R.id.order_pay_weixinx_check);
		payBtn = (Button) findViewById(R.id.order_pay_btn);
		// The pay button starts with this background and keeps it until the timer finishes.
		payBtn.setBackgroundResource(R.drawable.btn_cannel);
	
		cbs.add(aliCB);
		cbs.add(wxCB);
	}

	@Override
	protected void initView() {
		if (orderView != null) {
			titleTxt.setText("订单支付");
			name.setText(orderView.getGoodsName());
			// Concatenating with "" turns the numeric values into text for the TextViews.
			price.setText("" + orderView.getNowPrice());
			count.setText("X" + orderView.getCount());
			totalMoney.setText("" + orderView.getMoney());
			totalCount.setText("" + orderView.getCount());
			if (!BaseUtil.isEmpty(orderView.getGoodsImg())) {
			    // The image URL is built as HEAD_URL + image path + "&flag=0". Without a path, the
			    // view keeps whatever the layout shows.
			    imageLoader.displayImage(HttpUtil.HEAD_URL+ orderView.getGoodsImg()+"&flag=0", icon, options);
			}
        }

		aliCB.setOnCheckedChangeListener(listener);
		wxCB.setOnCheckedChangeListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isNeedOpen = true;
		long remainMillis;
		// Without a task date, the countdown starts from now, which gives the full 300000 ms.
		if (orderView.getTaskDate() != null) {
			remainMillis = remainMilis(orderView.getTaskDate());
		} else {
			remainMillis = remainMilis(new Date());
		}
		// A new timer is made on every resume and cancelled in onPause. After returning, the
		// remaining time is worked out again from the clock, so time spent away still counts.
		myTimer = new MyTimer(remainMillis, 1000);
		myTimer.start();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (myTimer != null) {
			myTimer.cancel();
		}
		isNeedOpen = false;
	}
	
	@Override
	protected void onDestroy() {
		if(payMsgReceiver != null){
			unregisterReceiver(payMsgReceiver);
		}
		super.onDestroy();
	}

	// 倒计时
	class MyTimer extends CountDownTimer {

		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When time runs out, the pay button stops taking clicks and gets a different
			// background before the timeout message is sent.
			time.setText("订单已取消");
			payBtn.setClickable(false);
			payBtn.setBackgroundResource(R.drawable.loadmore_press);
			handler.sendEmptyMessage(1027);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Called about once per second with the milliseconds left, formatted by DateUtil.
			time.setText(DateUtil.getTimeShengMinSec(millisUntilFinished));
		}
	}

	/**
	 * Returns the milliseconds left in a 300000 ms window that starts at taskTime. For an order
	 * made 120000 ms ago, 300000 - 120000 = 180000, so 3 minutes remain. At 400000 ms ago the
	 * result is -100000, which is clamped to 0 and makes the timer finish at once. A taskTime in
	 * the future gives more than 300000.
	 */
	public long remainMilis(Date taskTime) {
		long taskMillis = taskTime.getTime();
		long currentMillis = new Date().getTime();
		// 订单有效期为5分钟
		long plusMillis = 300000L - (currentMillis - taskMillis);
		if (plusMillis < 0) {
			plusMillis = 0;
		}
		return plusMillis;
	}

	private Dialog simpleDialog;
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismissing here also fires the dismiss listener set in openTimeOutWin, so the
			// activity finishes whichever button was pressed.
			if (simpleDialog != null && simpleDialog.isShowing()) {
				simpleDialog.dismiss();
			}
			switch (v.getId()) {
			case R.id.base_simple_dialog_btn:
				if (orderView != null) {
					// Rebuilds a ShopGoods from the order's fields so that QiangDanUtil can start
					// a new purchase of the same goods and count.
					ShopGoods goods = new ShopGoods();
					goods.setNo(orderView.getGoodsNo());
					goods.setNowPrice(orderView.getNowPrice());
					goods.setShopNo(orderView.getShopNo());
					goods.setName(orderView.getGoodsName());
					if (!BaseUtil.isEmpty(orderView.getGoodsImg())) {
						List<String> imgs = new ArrayList<String>();
						imgs.add(orderView.getGoodsImg());
						goods.setImgs(imgs);
					}
					new QiangDanUtil().gotoQiangdan(MiaoDianDetailGoodsPayActivity.this, util.getUserNo(), orderView.getCount(), goods);
				}
				break;
			default:
				break;
			}
		}
	};

	public void openTimeOutWin() {
		simpleDialog = BasicDialog.simpleConfigDialog(this, "时间已到期，您的订单已经失效，页面将在5秒钟后关闭。", "重新抢购", click).getDialog();
		simpleDialog.show();
		// Any dismissal, whether by button or otherwise, finishes the activity.
		simpleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}

	private Dialog dialog;

	/**
	 * A public void method taking a View, the form Android uses for an onClick set in layout XML.
	 */
	public void gotoZhifu(View v) {
		configOrder();
	}
	
	/**
	 * Checks the order state on the server before any payment starts. Only the pending state leads
	 * to a payment, and every other state shows a toast.
	 */
	public void configOrder() {
		dialog = BasicDialog.loadDialog(this, "准备支付").getDialog();
		dialog.show();
		ConfigOrderReq req = new ConfigOrderReq();
		req.setNo(orderView.getNo());
		HttpAsyncUtil.postJsonStr(this, HttpApi.CONFIG_ORDER_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ConfigOrderRes res = GsonUtil.jsonStrToBean(content,ConfigOrderRes.class);
				// A non-zero response code does nothing beyond closing the loading dialog in
				// onFinish.
				if (res.getCode() == 0) {
					if(Constants.ORDER_CANCEL.equals(res.getState())){
						//订单状态为"0"已取消，"1"待支付,"2"已支付
						BasicDialog.showToast(MiaoDianDetailGoodsPayActivity.this, "订单已取消了，请重新下单");
					}else if(Constants.ORDER_NOPAY.equals(res.getState())){
						handler.sendEmptyMessage(Constants.CONFIG_PAY_ORDER);
					}else if(Constants.ORDER_PAY.equals(res.getState())){
						BasicDialog.showToast(MiaoDianDetailGoodsPayActivity.this, "已支付过了");
					}else if(Constants.ORDER_FINISH.equals(res.getState())){
						BasicDialog.showToast(MiaoDianDetailGoodsPayActivity.this, "已支付过了");
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(MiaoDianDetailGoodsPayActivity.this, "网络出错啦");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the loading dialog is always
				// closed. It is checked for null because the dialog field is shared by all three
				// request methods.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	public void aliPay() {
		dialog = BasicDialog.loadDialog(this, "准备支付").getDialog();
		dialog.show();
		PayAliInAddReq req = new PayAliInAddReq();
		req.setOrderNo(orderView.getNo());
		req.setPayFee(orderView.getMoney());
		// Asks the server for the signed Alipay order string for this order number and amount.
		HttpAsyncUtil.postJsonStr(this, HttpApi.ALI_PAY_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				PayAliInAddRes res = GsonUtil.jsonStrToBean(content,PayAliInAddRes.class);
				if (res.getCode() == 0) {
					// The payment string goes to the handler in a message Bundle under "msg", and
					// the handler starts the Alipay task.
					Message message = handler.obtainMessage();
					message.what = 1025;
					message.getData().putString("msg", res.getPayInfo());
					handler.sendMessage(message);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(MiaoDianDetailGoodsPayActivity.this, "网络出错啦");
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
	
	/**
	 * Runs PayTask.pay off the main thread. The result is posted to the handler as message 1026
	 * instead of through onPostExecute.
	 */
	private class AliPayAsyncTask extends AsyncTask<String, Long, String> {
		 protected String doInBackground(String... params) {
	        PayTask alipay = new PayTask(MiaoDianDetailGoodsPayActivity.this);
	        String result=alipay.pay(params[0]);

	        Message message=handler.obtainMessage();
			message.what=1026;
			message.getData().putString("msg", result);
			handler.sendMessage(message);
			
			return result;
	}}
	
	public void weixinPay() {
		dialog = BasicDialog.loadDialog(this, "准备支付").getDialog();
		dialog.show();
		PayWxInAddReq req = new PayWxInAddReq();
		req.setOrderNo(orderView.getNo());
		req.setPayFee(orderView.getMoney());
		// Asks the server for the WeChat prepay fields for this order number and amount.
		HttpAsyncUtil.postJsonStr(this, HttpApi.WX_PAY_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				PayWxInAddRes res = GsonUtil.jsonStrToBean(content,PayWxInAddRes.class);
				if (res.getCode() == 0) {
					// Every PayReq field is copied from the server response unchanged, so the app
					// does not compute the signature itself.
					payReq = new PayReq();
					payReq.appId = res.getAppid();
					payReq.partnerId = res.getPartnerid();
					payReq.nonceStr = res.getNoncestr();
					payReq.sign = res.getSign();

					payReq.packageValue = res.getPackageValue();
					payReq.timeStamp = res.getTimestamp();
					payReq.prepayId = res.getPrepayid();
					// Hands the request to WeChat. The outcome arrives later through
					// payMsgReceiver.
					api.sendReq(payReq);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(MiaoDianDetailGoodsPayActivity.this, "网络出错啦");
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
	
	/**
	 * Opens the failure screen with the same order and closes this one, so going back from there
	 * does not return here.
	 */
	public void gotoPayFailtrueActivity() {
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("orderView", orderView);
		openActivity(MiaoDianDetailGoodsFailtureActivity.class, mBundle);
		finish();
	}
	
	/** 获取公共的支付结果信息 */
	public void getCommonPayState(String url) {
		// The url picks the Alipay or WeChat endpoint. Both return a PayResultRes for the order
		// number.
		PayResultReq req = new PayResultReq();
		req.setOrderNo(orderView.getNo());
		HttpAsyncUtil.postJsonStr(this, url, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			 @Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				PayResultRes res = GsonUtil.jsonStrToBean(content,PayResultRes.class);
				if (res.getCode() == 0) {
					// "PAYERROR" opens the failure screen, and every other pay state counts as
					// success.
					if("PAYERROR".equals(res.getPayState())){
						gotoPayFailtrueActivity();
					}else{
						if(orderView!= null){
						   // Deleting first and then saving replaces the local record with the
						   // updated state.
						   ShopOrderDao.deleteByNo(res.getOrderNo());
						   orderView.setState(res.getPayState());
						   ShopOrderDao.saveShopOrderView(orderView);
						}
						Bundle mBundle = new Bundle();
						mBundle.putString("payState", res.getPayState());
						mBundle.putString("orderNo", orderView.getNo());
						openActivity(MiaoDianDetailGoodsSuccessActivity.class, mBundle);
					}
					// Runs after both outcomes when the code is 0, while a non-zero code leaves
					// the screen open.
					finish();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
			    super.onFailure(error, content);
			    // Clears the guard so that the user can press pay again after a network error.
			    payFlag = false;
				BasicDialog.showToast(MiaoDianDetailGoodsPayActivity.this, "网络出错啦");
			}  
 
			@Override
			public void onFinish() {
				super.onFinish();
			}
		 });
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button in the title bar closes the screen without paying.
		case R.id.top_left_btn:
			finish();
			break;
		default:
			break;
		}
	
	}

	
}
