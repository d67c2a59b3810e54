/*
 * Shows the payment result screen: a title, and a message chosen from the "payState" intent extra.
 * It also opens the order detail screen for the "orderNo" extra. onCreate reads both extras before
 * findViewById and initView, so initView can test payState.
 */
package com.selretra.dangqi.activity.wode;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.db.ShopOrderDao;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.util.BaseUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MiaoDianDetailGoodsSuccessActivity extends CommonActivity implements  View.OnClickListener{
	private TextView payMsg;
	private String payState;
	private String orderNo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay_success);
		payState =this.getIntent().getStringExtra("payState");
		orderNo=this.getIntent().getStringExtra("orderNo");
		
		imageLoader = ImageLoader.getInstance();
	    options = ImageLoaderConfig.initRoundJiaoDisplayOptions(true,R.drawable.default_goods);

		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) this.findViewById(R.id.base_title);
		payMsg=(TextView) this.findViewById(R.id.order_s_msg);
	}
	@Override
	protected void initView() {
		titleTxt.setText("支付成功");
		try{
			// Only the exact string "SUCCESS" counts as paid; a null or any other value shows the
			// "confirming" message, since equals is called on the literal.
			if("SUCCESS".equals(payState)){
				payMsg.setText("恭喜您，支付成功");
			}else{
				payMsg.setText("请稍后，支付结果确认中");
			}
		}catch(Exception e){
			payMsg.setText("请稍后，支付结果确认中");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	    case R.id.top_left_btn:
	    	 this.finish();
	    	 break;
		}
	}
	/**
	 * Does nothing when orderNo is empty. Otherwise it loads the order from ShopOrderDao and
	 * passes it, the order number and the "paySuccess" origin tag to the detail screen, then
	 * finishes this one.
	 */
	public void onClickSeeOrder(View v){
		if(!BaseUtil.isEmpty(orderNo)){
			ShopOrderView orderView = ShopOrderDao.findAll(orderNo);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("fromView", "paySuccess");
			mBundle.putSerializable("shopOrder",orderView);
			mBundle.putString("orderNo", orderNo);
			openActivity(WoDeDingDanDetailActivity.class, mBundle);
			this.finish();
		}
	}
}
