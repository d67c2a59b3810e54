/*
 * Shows one good's name, love score, price and picture. When the "shopGood" extra has no good
 * number, the good cached in MyApplication with setYanzhiGood is used instead. When neither
 * exists, only a placeholder name shows and the order button is hidden.
 */
package com.selretra.dangqi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.dto.ShopRes;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.util.BaseUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Detail of the shop's "yanzhi" good (the love-score set) from the weekly picks page: the
 * "shopGood" extra, or, when that is empty, the yanzhi good cached by the shop page. Ordering goes
 * through the flash-sale detail page.
 */
public class MiaoDianFoodDetail1SetActivity extends CommonActivity implements View.OnClickListener {

	private ShopRes shopRes;
	private ShopGoods shopGood;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_detail1_set);
		shopRes = (ShopRes) getIntent().getSerializableExtra("shop");
		shopGood = (ShopGoods) getIntent().getSerializableExtra("shopGood");
		// An extra that exists but carries an empty number counts as missing too; the cached good
		// may itself be null.
		if (shopGood == null || BaseUtil.isEmpty(shopGood.getNo())) {
			shopGood = MyApplication.getInstance().getYanzhiGood();
		}
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
	}

	@Override
	protected void initView() {
		titleTxt.setText("验知");
		// With no good at all, hiding the button keeps gotoQiangdan from opening the order page
		// with a null good.
		if (shopGood == null) {
			findViewById(R.id.set1_qiang).setVisibility(View.GONE);
			((TextView) findViewById(R.id.set1_name)).setText("暂无验知套餐");
			return;
		}
		((TextView) findViewById(R.id.set1_name)).setText(shopGood.getName());
		((TextView) findViewById(R.id.set1_score)).setText("恋爱热度 " + shopGood.getLoveScore() + "+");
		((TextView) findViewById(R.id.set1_price)).setText(
				shopGood.getNowPrice() == null ? "" : "¥" + shopGood.getNowPrice());
		// With no picture path the icon keeps its layout image, and no request is made for a bare
		// HEAD_URL.
		if (!BaseUtil.isEmpty(shopGood.getGoodsUrl1())) {
			ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL + shopGood.getGoodsUrl1(),
					(ImageView) findViewById(R.id.set1_icon), MyApplication.getInstance().getDisplayImageOptions());
		}
	}

	/**
	 * Opens the order page of this good.
	 */
	public void gotoQiangdan(View v) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("shop", shopRes);
		bundle.putSerializable("shopGood", shopGood);
		// Passes whichever good is shown, cached or from the extra, together with the shop extra
		// as it came in.
		openActivity(MiaoDianFoodDetail1Activity.class, bundle);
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
