/*
 * Screen for sending a shop item as a treat to another user and then placing the matching shop
 * order. initView reads the shop, the item and the receiving user from intent extras, and fills
 * the views only when a user was passed. The send button posts a love-invite request. When the
 * server answers with code 0, addDingDan builds an order from the item and the count field,
 * addOrder posts it, and addOrderSuccess handles the reply. The minus and plus buttons change
 * fenShuInt and write it to the count field.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.dto.ShopRes;
import com.selretra.dangqi.dto.ShopUserView;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.paramater.AddLoveInviteReq;
import com.selretra.dangqi.paramater.AddLoveInviteRes;
import com.selretra.dangqi.paramater.AddShopOrderReq;
import com.selretra.dangqi.paramater.AddShopOrderRes;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.LogCp;
import com.selretra.dangqi.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 亲他界面
 */
public class QinTaActivity extends CommonActivity implements View.OnClickListener {
	// 标题
	@InjectView(R.id.base_title)
	TextView titleTextView;

	// 价格
	@InjectView(R.id.qinta_price)
	TextView qinta_price;
	// 商品图片
	@InjectView(R.id.qinta_food_img)
	ImageView qinta_food_img;
	// 剩余份数
	@InjectView(R.id.qinta_shengyu)
	TextView qinta_shengyu;

	// 份数
	@InjectView(R.id.qinta_et_fenshu)
	EditText qinta_et_fenshu;

	@InjectView(R.id.qinta_heanname)
	TextView qinta_heanname;

	@InjectView(R.id.qinta_heanimage)
	ImageView qinta_heanimage;

	@InjectView(R.id.qinta_foodname)
	TextView qinta_foodname;

	@InjectView(R.id.qinta_content)
	EditText qinta_content;

	private Dialog dialog;

	private ShopUserView shopUserView;

	/**
	 * Count shown in qinta_et_fenshu; it starts at 1, the minus button keeps it at 0 or above, and
	 * the plus button has no upper bound.
	 */
	private int fenShuInt = 1;
	
	private ShopRes shopRes = null;
	private ShopGoods shopGoodRes = null;
	;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qinta);
		// Binds the @InjectView fields through the injector before initView uses them, so
		// findViewById is left empty.
		ButterKnife.inject(this);
		initView();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {

		Intent intent = getIntent();
		// Read without a null check, so the launching intent must carry a ShopRes under "shop".
		shopRes = (ShopRes) intent.getSerializableExtra("shop");
		titleTextView.setText(shopRes.getName());
		LogCp.i(LogCp.CP, QinTaActivity.class + "传下来的店铺信息，，\t "
				+ shopRes.getNo());
		shopGoodRes = (ShopGoods) intent.getSerializableExtra("shopGood");
		
		shopUserView = (ShopUserView) intent.getSerializableExtra("shopUserView");
		/**
		 * 赋值
		 */
		if (shopUserView != null) {
			// Inside this block shopGoodRes is used without a null check, so a caller that passes
			// shopUserView must also pass "shopGood".
			qinta_heanname.setText(shopUserView.getNickName() == null ? ""
					: shopUserView.getNickName());

			qinta_price
					.setText(shopGoodRes.getBeforePrice() == null ? "" : shopGoodRes.getBeforePrice()
							+ "");
			// Missing share counts are taken as 0, and remaining = beforeSellShare - sellShare;
			// for example, 20 and 5 show 剩余：15份.
			int beforeSellShare = 0, sellShare = 0;
			if (shopGoodRes.getBeforeSellShare() != null) {
				beforeSellShare = (int) shopGoodRes.getBeforeSellShare();
			}
			if (shopGoodRes.getSellShare() != null) {
				sellShare = shopGoodRes.getSellShare();
			}
			int showSell = beforeSellShare - sellShare;
			qinta_shengyu.setText("剩余：" + showSell + "份");

			qinta_foodname.setText(shopGoodRes.getName() == null ? ""
					: shopGoodRes.getName());

			// Image paths are joined to HttpUtil.HEAD_URL; the user's head image uses the round
			// display options.
			ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL + shopGoodRes.getGoodsUrl1(),
					qinta_food_img, MyApplication.getInstance().getDisplayImageOptions());

			ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL + shopUserView.getHeadImg(),
					qinta_heanimage, MyApplication.getInstance().getDisplayImageRoundOptions());
		}
	}

	@Override
	protected void getData() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.qinta_img_jian:
			fenShuInt--;
			if (fenShuInt < 0) {
				fenShuInt = 0;
			}
			qinta_et_fenshu.setText(fenShuInt + "");
			break;
		case R.id.qinta_img_jia:
			fenShuInt++;
			qinta_et_fenshu.setText(fenShuInt + "");
			break;
		case R.id.qinta_send:
			sendCan();
			break;

		}
	}

	/**
	 * 送吃的接口
	 */
	private void sendCan() {
		// Without a receiving user nothing is posted and no dialog is shown.
		if (shopUserView == null) {
			return;
		}
		dialog = BasicDialog.loadDialog(this, "正在发送").getDialog();
		dialog.show();
		String qinta_contentString = qinta_content.getText().toString();
		AddLoveInviteReq req = new AddLoveInviteReq();
		req.setContent(qinta_contentString);
		req.setFromUserNo(util.getUserNo());
		req.setToUserNo(shopUserView.getUserNo());
		// The invite always carries quantity 1, whatever the count field holds; the count is used
		// only for the order.
		req.setQuantity(1);
		req.setGoodsNo(shopGoodRes == null ? "" : shopGoodRes.getNo());
		// Missing shop or item data is sent as empty strings rather than null.
		req.setMac(shopRes == null ? "" : shopRes.getMac());
		HttpAsyncUtil.postJsonStr(
				QinTaActivity.this,
				HttpUtil.BASE_URL + "/loveMsg/addLoveInvite.do",
				GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String responseString) {
						super.onSuccess(statusCode, responseString);
						LogCp.i(LogCp.CP, QinTaActivity.class + "请求返回的数据 "
								+ responseString);
						AddLoveInviteRes res = GsonUtil.jsonStrToBean(
								responseString, AddLoveInviteRes.class);
						// Only code 0 leads on to the order; any other code ends quietly once the
						// dialog closes.
						if (res.getCode() == 0) {
							BasicDialog.showToast(QinTaActivity.this,"发送成功了哦");
							addDingDan(); // the treat is a gift order of the item
						}
					}

					@Override
					public void onFailure(Throwable error) {
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so the sending dialog is
						// closed either way.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * 添加订单
	 */
	private void addDingDan() {

		AddShopOrderReq req = new AddShopOrderReq();
		req.setShopNo(shopRes == null ? "" : shopRes.getNo());
		req.setType("0");
		req.setUserNo(util.getUserNo());
		req.setGoodsNo(shopGoodRes == null ? ""
				: shopGoodRes.getNo());
		req.setGoodsProperty(shopGoodRes == null ? "" : shopGoodRes.getProperty());
		req.setState("0");
		// The default count of 1 stays if the field is empty or not a whole number, since
		// Integer.valueOf then throws and the catch keeps the default; for example, "3" gives 3
		// and "abc" gives 1.
		req.setCount(1);
		String countStr = qinta_et_fenshu.getText().toString();
		if (!StringUtils.isEmpty(countStr)) {
			try {
				req.setCount(Integer.valueOf(countStr));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Money is nowPrice times count, for example 12.5 × 3 = 37.5; with no price the money
		// field is not set.
		if (shopGoodRes != null && shopGoodRes.getNowPrice() != null) {
			Double money = shopGoodRes.getNowPrice() * (req.getCount());
			req.setMoney(money);
		}

		addOrder(req);
	}

	/**
	 * 提交订单
	 */
	public void addOrder(AddShopOrderReq req) {

		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL
				+ "/shopOrder/addShopOrder.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String response) {
						super.onSuccess(statusCode, response);
						LogCp.i(LogCp.CP, QinTaActivity.class + "请求返回数据抢单 \t "
								+ response);
						AddShopOrderRes res = GsonUtil.jsonStrToBean(response,
								AddShopOrderRes.class);
						// The reply is parsed and passed on whatever its code, and addOrderSuccess
						// decides what it means.
						addOrderSuccess(res);
					}

					@Override
					public void onFailure(Throwable arg0) {
						// A network or HTTP failure shows the error message in a toast.
						Toast.makeText(QinTaActivity.this,
								"抢单失败\t" + arg0.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * 处理添加订单的结果
	 */
	public void addOrderSuccess(AddShopOrderRes res) {
		// A non-zero code shows the server's error text.
		if (res.getCode() != 0) {
			BasicDialog.showToast(QinTaActivity.this,"抢单失败\t" + res.getError());
		} else {
			// On success the reply is filled with shop and item details from the extras, using
			// empty strings or 0 for missing ones, and placed in a Bundle under "shopOrder".
			Bundle mBundle = new Bundle();
			res.setShopName(shopRes == null ? "" : shopRes.getName());
			res.setShopNo(shopRes == null ? "" : shopRes.getNo());
			res.setGoodName(shopGoodRes == null ? "" : shopGoodRes.getName());
			res.setGoodPrice(shopGoodRes == null
					|| shopGoodRes.getNowPrice() == null ? 0d : shopGoodRes
					.getNowPrice());
			res.setGoodIcon(shopGoodRes == null ? ""
					: shopGoodRes.getGoodsUrl1());
			mBundle.putSerializable("shopOrder", res);

		}
	}
}
