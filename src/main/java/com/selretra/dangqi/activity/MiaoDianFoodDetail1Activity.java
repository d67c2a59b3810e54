/*
 * Shows one shop good passed in the intent, counts down the remaining offer time and lets the user
 * change the quantity and place an order. onCreate reads the shop, the good and an activity state,
 * then initView fills the views, starts MyTimer and sets the order button's look. Pressing the
 * button goes through gotoQiangdan, which builds an AddShopOrderReq and sends it in addOrder.
 * addOrderSuccess adds shop and good details to the response and opens the payment screen.
 */
package com.selretra.dangqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.dto.ShopRes;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.paramater.AddShopOrderReq;
import com.selretra.dangqi.paramater.AddShopOrderRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MiaoDianFoodDetail1Activity extends CommonActivity implements View.OnClickListener{

	private ShopRes shopRes;
	private ShopGoods shopGood;
	
	private ImageView icon;
	private TextView name;
	private TextView price;
	private TextView maxPrice;
	private TextView sellShare;
	private TextView count;
	private TextView qdBtn;
	private TextView mdRemainTime;
	
	/**
	 * An empty value or "1" counts as active; any other value greys the button in initView and
	 * stops gotoQiangdan from ordering.
	 */
	private String activeState;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaodian_goods_detail);
		//1.初始化一些数据
		Intent i =  getIntent();
		shopRes = (ShopRes)i.getSerializableExtra("shop");
		shopGood = (ShopGoods)i.getSerializableExtra("shopGood");
		activeState = i.getStringExtra("activeState");
		
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initDisplayUserOptions(true);
		
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView)findViewById(R.id.base_title);
		icon = (ImageView)findViewById(R.id.md_goods_d_icon);;
		name= (TextView)findViewById(R.id.md_goods_d_info);
		price = (TextView)findViewById(R.id.md_goods_d_now_price);
		maxPrice = (TextView)findViewById(R.id.md_goods_d_before_price);
		mdRemainTime = (TextView)findViewById(R.id.md_goods_d_time);
		count = (TextView)findViewById(R.id.md_goods_d_count);
		sellShare = (TextView)findViewById(R.id.md_goods_d_xl_count);
		qdBtn = (TextView)findViewById(R.id.md_goods_d_gotoQiangdan);
	}

	@Override
	protected void initView() {
		// initView needs the "shopGood" extra, since its name is read here.
		titleTxt.setText(shopGood.getName());
		
		name.setText(shopGood.getName()); 
		price.setText(shopGood.getNowPrice()==null?"":String.valueOf(shopGood.getNowPrice()));
		maxPrice.setText(shopGood.getBeforePrice()==null?"":String.valueOf(shopGood.getBeforePrice()));
		sellShare.setText(shopGood.getSellShare()==null?"0":String.valueOf(shopGood.getSellShare()));
		// The count is set first, "0" when absent, then read back and prefixed with the sales
		// label.
		sellShare.setText("销量："+sellShare.getText().toString());
		// 秒杀时间差
		if(shopGood != null && shopGood.getMimuter()!=null){
			// Minutes are turned into milliseconds with a tick each second: for example, 5 minutes
			// gives 5*60*1000 = 300000 ms.
			MyTimer timer = new MyTimer(shopGood.getMimuter()*60 * 1000,
					1000);
			timer.start();
		}
		
		if(!BaseUtil.isEmpty(shopGood.getGoodsUrl1())){
			 imageLoader.displayImage(HttpUtil.HEAD_URL + shopGood.getGoodsUrl1(),
			 icon, options);
		}

		// 去抢单按钮
		qdBtn.setOnClickListener(this);
		
		//无效不能购买，图片去黄
		if(!BaseUtil.isEmpty(activeState) && !activeState.equals("1")){
			qdBtn.setBackgroundResource(R.drawable.huiyin_yuejujue);
			mdRemainTime.setText("活动已结束");
		}else{
			qdBtn.setBackgroundResource(R.drawable.reg_selecter);
		}
	} 

	@Override
	protected void getData() {
		
	}
	/**
	 * Each tick shows the remaining time formatted by DateUtil; on finish the offer is shown as
	 * ended and the button greyed.
	 */
	class MyTimer extends CountDownTimer {
		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mdRemainTime.setText("活动已结束");
			qdBtn.setBackgroundResource(R.drawable.huiyin_yuejujue);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mdRemainTime.setText(DateUtil.getTimeShengDayHourMinSec(millisUntilFinished));
		}
	}
	/**
	 * Never goes below zero: "1" becomes "0" and "0" stays "0".
	 */
	public void countJian(View v){
		String tempStr = count.getText().toString();
		if(!BaseUtil.isEmpty(tempStr)){
			int c = Integer.valueOf(tempStr);
			if(c > 0){
				c --;
			}
			count.setText(""+c);
		}
	}
	/**
	 * Has no upper limit; the value is read back from the count view when ordering.
	 */
	public void countJia(View v){
		String tempStr = count.getText().toString();
		if(!BaseUtil.isEmpty(tempStr)){
			int c = Integer.valueOf(tempStr);
			c ++;
			count.setText(""+c);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.md_goods_d_gotoQiangdan:
			gotoQiangdan();
			break;
		default:
			break;
		}
	}

	/**
	 * 抢单，生成待支付订单
	 */
	public void gotoQiangdan() {
		AddShopOrderReq req = new AddShopOrderReq();
		// Without a shop, or when the state marks the offer as ended, the method does nothing and
		// shows no message.
		if (null!= shopRes && (BaseUtil.isEmpty(activeState)||activeState.equals("1"))) {
			req.setShopNo(shopRes==null?"":shopRes.getNo());//门店编号
			req.setUserNo(util.getUserNo());// 订单生成用户自身
			req.setGoodsNo(shopGood.getNo());
			req.setGoodsProperty(shopGood.getProperty());
			req.setType("0");// 下单
			req.setState("2");// 待支付
			// 数量
			req.setCount(1);
			String countStr = count.getText().toString();
			if(!BaseUtil.isEmpty(countStr)){
				try {
					req.setCount(Integer.valueOf(countStr));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 金额
			// 最后再处理金额
			if (shopGood!=null && shopGood.getNowPrice() != null) {
				// Money is unit price times count: for example, 9.9 with a count of 3 gives about
				// 29.7 as a double. With no price, money is not set.
				Double money = shopGood.getNowPrice() * req.getCount();
				req.setMoney(money);
			}
			addOrder(req);
		}
	}
	
	/**
	 * Posts the request as JSON without blocking. On success the body is parsed into
	 * AddShopOrderRes; on failure a short toast is shown, since duration 0 equals LENGTH_SHORT.
	 */
	public void addOrder(final AddShopOrderReq req) {
		HttpAsyncUtil.postJsonStr(MiaoDianFoodDetail1Activity.this,
				HttpUtil.BASE_URL + "/shopOrder/addOrder.do",
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						AddShopOrderRes res = GsonUtil.jsonStrToBean(content,
								AddShopOrderRes.class);
						addOrderSuccess(res);
					}

					@Override
					public void onFailure(Throwable throwable) {
						Toast.makeText(MiaoDianFoodDetail1Activity.this, "抢单失败", 0).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}
	
	/**
	 * Code 0 means the order was created; the response gets the shop and good details for display,
	 * goes to the payment screen as "shopOrder", and this screen finishes.
	 */
	public void addOrderSuccess(AddShopOrderRes res){
		if(res.getCode() != 0){
			BasicDialog.showToast(this, "抢单失败");
		}else{
			Bundle mBundle = new Bundle();  
			//类型、门店名字、编号、商品名字图片、价格
			res.setShopName(shopRes==null?"":shopRes.getName());
			res.setShopNo(shopRes==null?"":shopRes.getNo());
			res.setGoodName(shopGood.getName());
			// A missing price is passed on as 0.
			res.setGoodPrice(shopGood.getNowPrice()==null?0:shopGood.getNowPrice());
			res.setGoodIcon(shopGood.getGoodsUrl1());
			mBundle.putSerializable("shopOrder", res); 
			openActivity(MiaoDianFoodDetail3PayActivity.class,mBundle);
			finish();
		}
	}
}
