/*
 * Shows one order: the shop logo and name, state, number, time, optional table number, item list
 * and summed total. The page then shows either a pay area (state "1") or a QR code built from the
 * order number and random code. The order comes from the list screen as the serializable
 * "shopOrder" extra, or, when fromView is "paySuccess", it is fetched by orderNo and initView runs
 * again on the reply. Cancel, confirm, finish and ZHIFUBAO payment broadcasts update the shown
 * state and copy it into WoDeDingDanActivity.orderObj, so the list shows it after it resumes. The
 * cancel and pay buttons hand the order number to the base class helpers cannelOrder and
 * openPayWindow.
 */
package com.selretra.dangqi.activity.wode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonWindowActivity;
import com.selretra.dangqi.adapter.WodeOrderGoodsAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ConfigSupriseDTO;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.OrderGoods;
import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.paramater.order.FindOrderByNoReq;
import com.selretra.dangqi.paramater.order.FindOrderByNoRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WoDeDingDanDetailActivity extends  CommonWindowActivity implements View.OnClickListener{

	private ListView goodsLv;
	private LinearLayout ewmLayout;
	private LinearLayout deskNoLayout;
	private RelativeLayout payLayout;
	private ImageView shopIcon;
	private TextView shopName;
	private TextView deskNo;
	private TextView countMoney;
	private TextView orderNo;
	private TextView orderTime;
	private TextView orderState;
	private TextView random;
	
	/**
	 * Backing list for the goods adapter, refilled from shopOrder's item DTOs each time initView
	 * runs.
	 */
	private List<OrderGoods> list=new ArrayList<OrderGoods>();
	private WodeOrderGoodsAdapter adapter;
	private ImageView erweimaIcon;
    private DisplayImageOptions roundOptions;
    private ImageLoader imageLoader;
    
    private String fromView;
    
    private ShopOrderView shopOrder = null;
    /**
     * 订单明细的广播
     */
    private IntentFilter orderDetailFilter = new IntentFilter();
    /**
     * Always two decimals with at least one integer digit, e.g. 12.5 becomes "12.50" and 0.3
     * becomes "0.30".
     */
    private DecimalFormat df=new DecimalFormat("######0.00");
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeset_order_detail);
		
		imageLoader = ImageLoader.getInstance();
        // options is inherited from the base class; only roundOptions is used here, for the shop
        // logo.
        options = ImageLoaderConfig.initDisplayOptions(true,R.drawable.default_shop);
        roundOptions = ImageLoaderConfig.initRoundDisplayOptions(true,R.drawable.default_phone_icon);
        
        orderDetailFilter.addAction(Constants.CANNEL_ORDER_MESSAGE_ACTION);
       	orderDetailFilter.addAction(Constants.CONFIG_ORDER_ACTION);
       	orderDetailFilter.addAction(Constants.FINISH_ORDER_ACTION);
       	orderDetailFilter.addAction(Constants.ZHIFUBAO_PAY_MESSAGE_ACTION);
       	// Registered before the order is known; onDestroy unregisters it.
       	registerReceiver(orderDetailReceiver, orderDetailFilter);
       	
       	findViewById();
       	
       	fromView = getIntent().getStringExtra("fromView");
		// On this path shopOrder is still null when initView first runs, so both the pay and QR
		// areas stay hidden until the fetch returns and initView runs again.
		if("paySuccess".equals(fromView)){
			String orderNo = getIntent().getStringExtra("orderNo");
			getOrderDetailByNo(orderNo);
		}else{
			shopOrder=(ShopOrderView) this.getIntent().getSerializableExtra("shopOrder");
		}
		
       	initView();
	}
	
	
	@Override
    protected void onDestroy() {
		if(orderDetailReceiver != null)
       		unregisterReceiver(orderDetailReceiver);
        super.onDestroy();
    }
	
	@Override
	protected void findViewById(){
		popIndex=(RelativeLayout) findViewById(R.id.popindex);
		titleTxt=(TextView) findViewById(R.id.base_title);
		shopIcon=(ImageView) findViewById(R.id.order_d_shopIcon);
		shopName=(TextView) findViewById(R.id.order_d_shopName);
		ewmLayout = (LinearLayout) findViewById(R.id.order_d_erweima_layout);
		random = (TextView) findViewById(R.id.order_d_random);
		erweimaIcon = (ImageView) findViewById(R.id.order_d_erweima);
		deskNoLayout = (LinearLayout) findViewById(R.id.order_d_desk_layout);
		deskNo = (TextView) findViewById(R.id.order_d_desk);
		countMoney = (TextView) findViewById(R.id.order_d_money);
		orderNo = (TextView) findViewById(R.id.order_d_orderNo);
		orderTime = (TextView) findViewById(R.id.order_d_orderTime);
		orderState = (TextView) findViewById(R.id.order_d_state);
		payLayout = (RelativeLayout) findViewById(R.id.order_pay_layout);
		goodsLv = (ListView) findViewById(R.id.order_d_goods_lv);
	}

	@Override
	protected void initView() {
		titleTxt.setText("订单详情");
		adapter=new WodeOrderGoodsAdapter(this, list);
		goodsLv.setAdapter(adapter);
		// Any exception while the views are filled is printed, not thrown, so a partly filled page
		// can remain.
		try {
			if(shopOrder != null){
				if (!BaseUtil.isEmpty(shopOrder.getLogo())) {
		        	// The logo URL is HEAD_URL, then the logo value, then "&flag=0"; with no logo
		        	// the icon is left unset.
		        	imageLoader.displayImage(HttpUtil.HEAD_URL+shopOrder.getLogo()+"&flag=0", shopIcon, roundOptions);
		        }
				shopName.setText(shopOrder.getShopName());
				orderState.setText(StringUtil.getOrderState(shopOrder.getState()));
				orderNo.setText(shopOrder.getNo()+"");
				orderTime.setText(DateUtil.sdfs.format(shopOrder.getCreateDate()));
				random.setText(shopOrder.getCode());
				if(BaseUtil.isEmpty(shopOrder.getDeskNo())){
					deskNoLayout.setVisibility(View.GONE);
				}else {
					deskNoLayout.setVisibility(View.VISIBLE);
					deskNo.setText(shopOrder.getDeskNo());
				}
				// The total is summed from the items, count × nowPrice, e.g. 2 × 12.5 + 1 × 3.0 =
				// 28.0, shown as "¥28.00". With no items the money text is left unchanged. Paying
				// uses getMoney, not this sum.
				if(!BaseUtil.isEmptyList(shopOrder.getItemDTOs())){
					list.clear();
					list.addAll(shopOrder.getItemDTOs());
					updateAdapter(list);
					double total = 0.0;
					for(OrderGoods og : shopOrder.getItemDTOs()){
						total = total + og.getCount()*og.getNowPrice();
					}
					countMoney.setText("¥" + df.format(total));
				}
				
				// Only state "1" shows the pay area; every other state shows the QR block.
				if("1".equals(shopOrder.getState())){
					payLayout.setVisibility(View.VISIBLE);
					ewmLayout.setVisibility(View.GONE);
				}else{
					payLayout.setVisibility(View.GONE);
					ewmLayout.setVisibility(View.VISIBLE);
			        
					Bitmap logo = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
					// The QR content is the JSON of a ConfigSupriseDTO holding flag "0", the order
					// number and the random code, and the app icon bitmap is passed in with it.
					ConfigSupriseDTO req = new ConfigSupriseDTO();
					req.setFlag("0");
					req.setNo(shopOrder.getNo());
					req.setRandomCode(shopOrder.getCode());
					try {
						Bitmap bm = ImageUtil.createCode(GsonUtil.beanTojsonStr(req), logo, BarcodeFormat.QR_CODE);
						erweimaIcon.setImageBitmap(bm);
					} catch (WriterException e) {
						e.printStackTrace();
					}
				}
			}else{
				
				payLayout.setVisibility(View.GONE);
				ewmLayout.setVisibility(View.GONE);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The adapter is set again and setListViewHeight is applied to the goods list before notify,
	 * so the list is laid out for the new rows.
	 */
	public void updateAdapter(List<OrderGoods> list){
		if(goodsLv != null){
			adapter.adapterUpdata(list);
			goodsLv.setAdapter(adapter);
			setListViewHeight(goodsLv);
			adapter.notifyDataSetChanged();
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
	 * A code-0 reply with a DTO replaces shopOrder and rebuilds the page; any other reply is
	 * ignored without a message, and only a transport failure shows a toast.
	 */
	public void getOrderDetailByNo(String no){
		FindOrderByNoReq req = new FindOrderByNoReq();
		req.setNo(no);
		HttpAsyncUtil.postJsonStr(WoDeDingDanDetailActivity.this, HttpApi.FIND_ORDER_NO_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(String paramString) {
				super.onSuccess(paramString);
				FindOrderByNoRes  res = GsonUtil.jsonStrToBean(paramString, FindOrderByNoRes.class);
				if(res.getCode() == 0){
					if(res.getDto() != null){
						shopOrder = res.getDto();
						initView();
					}
				}
			}
			
			@Override
		    public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(WoDeDingDanDetailActivity.this, "网络出错啦");
		    	}
			
			@Override
		   public void onFinish() {
			   super.onFinish();
		    }
		});
	}
	
	public void onClickOrderDetailCannel(View v){
		// The "2" flag is what this screen's receiver checks for in its cancel branch; the list
		// screen ignores that flag.
		cannelOrder(shopOrder.getNo(), "2");
	}
	
	public void onClickOrderDetailPay(View v){
		if(shopOrder != null){
			// The order number, the "1" flag and the order's stored money are passed to the base
			// class payment window.
			openPayWindow(shopOrder.getNo(), "1", shopOrder.getMoney());
		}
	}
	
	/** 捕获订单的广播*/
    private BroadcastReceiver orderDetailReceiver = new BroadcastReceiver() {

    	public void onReceive(Context context, Intent intent) {
     		// The order number in the broadcast is not checked, so each handled action applies to
     		// whichever order this screen shows.
     		if(intent.getAction().equals(Constants.CANNEL_ORDER_MESSAGE_ACTION)){
     			String flag = intent.getStringExtra("flag");
     			if("2".equals(flag)){
     				if(shopOrder != null){
     					shopOrder.setState("0");
     					payLayout.setVisibility(View.GONE);
     					orderState.setText("已取消");
     					// orderObj points at the element of the list's allList, so this state
     					// change shows in the list when it resumes.
     					if(WoDeDingDanActivity.orderObj != null)
     						WoDeDingDanActivity.orderObj.setState("0");
     				}
     			}
     		}else if(intent.getAction().equals(Constants.CONFIG_ORDER_ACTION)){
     			if(shopOrder != null){
 					shopOrder.setState("3");
 					payLayout.setVisibility(View.GONE);
 					orderState.setText("待送餐");
 					if(WoDeDingDanActivity.orderObj != null)
 						WoDeDingDanActivity.orderObj.setState("3");
 				}
     		}else if(intent.getAction().equals(Constants.FINISH_ORDER_ACTION)){
     			if(shopOrder != null){
 					shopOrder.setState("9");
 					payLayout.setVisibility(View.GONE);
 					orderState.setText("已完成");
 					if(WoDeDingDanActivity.orderObj != null)
 						WoDeDingDanActivity.orderObj.setState("9");
 				}
     		}else if(intent.getAction().equals(Constants.ZHIFUBAO_PAY_MESSAGE_ACTION)){
     			// After a paid message the state becomes "2" and initView rebuilds the page, which
     			// now shows the QR block in place of the pay area.
     			if(isAliPaid(intent) && shopOrder != null){
 					shopOrder.setState("2");
 					if(WoDeDingDanActivity.orderObj != null)
 						WoDeDingDanActivity.orderObj.setState("2");
 					initView();
 				}
     		}
     	}
    };
    
  //当点击返回键时
	@Override
	public void onBackPressed() {
		// An open payWindow is closed first; otherwise back finishes the screen.
		if(payWindow != null && payWindow.isShowing()){
			payWindow.dismiss();
		}else {
			finish();
		}
	}

}
