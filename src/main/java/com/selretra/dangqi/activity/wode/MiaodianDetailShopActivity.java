/*
 * Shows a shop's name, address, phone and icon, taken from the PageIndexShop passed under the
 * intent extra "shopRes". onCreate prepares the image loader and its rounded display options
 * before findViewById and initView, because initView uses them. Fields that are missing are shown
 * as empty text. A missing shop object leaves the title as 商家信息 and the other views as the layout
 * defines them.
 */
package com.selretra.dangqi.activity.wode;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.BaseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * <p>Title: MiaodianDetailShopActivity.java</p>
 * <p>Description: 描点-商家信息展示页</p>
 *
 */
public class MiaodianDetailShopActivity extends CommonActivity implements View.OnClickListener {

	private TextView shopName, shopAddress, shopPhone;
	private ImageView shopIcon;
	/**
	 * Stays null when the intent carries no "shopRes"; initView then stops after setting the
	 * title.
	 */
	private PageIndexShop shopRes = null;

	/*******************************图片加载**********************************/
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaodian_detail_shop);

		shopRes = (PageIndexShop) getIntent().getSerializableExtra("shopRes");
		// 初始化图片加载
		imageLoader = ImageLoader.getInstance();
		// Rounded display options with default_shop as the placeholder image.
		options = ImageLoaderConfig.initRoundDisplayOptions(true, R.drawable.default_shop);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		shopIcon = (ImageView) findViewById(R.id.md_shop_icon);
		shopName = (TextView) findViewById(R.id.md_shop_name);
		shopAddress = (TextView) findViewById(R.id.md_shop_address);
		shopPhone = (TextView) findViewById(R.id.md_shop_phone);
	}

	@Override
	protected void initView() {
		// This default title remains if the shop is null or has no name; otherwise the name
		// replaces it.
		titleTxt.setText("商家信息");
		if (shopRes == null) {
			return;
		}
		if (!BaseUtil.isEmpty(shopRes.getName())) {
			titleTxt.setText(shopRes.getName());
			shopName.setText(shopRes.getName());
		} else {
			shopName.setText("");
		}
		if (!BaseUtil.isEmpty(shopRes.getShopUrl())) {
			// The URL is HttpUtil.HEAD_URL followed by the small-icon path derived from shopUrl.
			// With no shopUrl the icon keeps its layout image.
			imageLoader.displayImage(HttpUtil.HEAD_URL + BaseUtil.getSmallIconPath(shopRes.getShopUrl()), shopIcon, options);
		}
		if (!BaseUtil.isEmpty(shopRes.getAddress())) {
			shopAddress.setText(shopRes.getAddress());
		} else {
			shopAddress.setText("");
		}
		if (!BaseUtil.isEmpty(shopRes.getTelPhone())) {
			shopPhone.setText(shopRes.getTelPhone());
		} else {
			shopPhone.setText("");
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
}
