/*
 * Shows a single shop order whose payment failed and lets the user retry payment. The order
 * arrives as a serializable ShopOrderView under the intent key "orderView". onCreate binds the
 * views first and only then fills them, so initView depends on findViewById having run. Retrying
 * hands the same order on to the payment screen and closes this one.
 */
package com.selretra.dangqi.activity.wode;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 订单支付失败
 *
 */
public class MiaoDianDetailGoodsFailtureActivity extends CommonActivity implements View.OnClickListener {

	private ShopOrderView orderView = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView goodIcon;
	private TextView goodName,goodCount,goodPirce;
	private TextView orderNo,orderTime,totalMoney;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay_failture);
		// If the extra is absent this stays null, so initView leaves every field blank and
		// gotoZhifu does nothing.
		orderView = (ShopOrderView) getIntent().getSerializableExtra("orderView");
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initDisplayOptions(true, R.drawable.default_goods);
		// Must run before initView, which writes into the views assigned here.
		findViewById();
		
		initView();
	}


	@Override
	protected void findViewById() {
		titleTxt=(TextView) findViewById(R.id.base_title);
		goodIcon=(ImageView) findViewById(R.id.order_f_goodIcon);
		goodName=(TextView) findViewById(R.id.order_f_goodName);
		goodCount=(TextView) findViewById(R.id.order_f_goodCount);
		goodPirce=(TextView) findViewById(R.id.order_f_goodPrice);
		
		
		orderNo=(TextView) findViewById(R.id.order_f_no);
		orderTime=(TextView) findViewById(R.id.order_f_time);
		totalMoney=(TextView) findViewById(R.id.order_f_money);
		
	}


	@Override
	protected void initView() {
		titleTxt.setText("订单支付");
		if (orderView != null) {
			if (! BaseUtil.isEmpty(orderView.getGoodsImg())) {
				// The image URL is HttpUtil.HEAD_URL, then the stored image path, then "&flag=0".
				// It is requested only when a path is present.
				imageLoader.displayImage(HttpUtil.HEAD_URL + orderView.getGoodsImg() + "&flag=0", goodIcon, options);
			}
			goodName.setText(orderView.getGoodsName());
			// Concatenating with an empty string passes text, so a numeric value is never taken as
			// a resource id by setText.
			goodCount.setText(""+orderView.getCount());
			goodPirce.setText(""+orderView.getNowPrice());
			
			orderNo.setText(""+orderView.getNo());
			orderTime.setText(DateUtil.sdfs.format(orderView.getCreateDate()));
			totalMoney.setText(""+orderView.getMoney());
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
	 * 支付
	 * @param v
	 */
	public void gotoZhifu(View v) {
		if (orderView != null) {
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("orderView", orderView);
			// The order goes on under the same "orderView" key, and finish then drops this failure
			// screen from the back stack.
			openActivity(MiaoDianDetailGoodsPayActivity.class, mBundle);
			finish();
		}
	}
}
