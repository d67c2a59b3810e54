/*
 * Displays a shop's name, round icon, address and phone from the PageIndexShop passed in the
 * "shopRes" extra. ButterKnife binds the views in onCreate, then the image loader and round
 * display options are prepared. initView fills the fields last, so injection and loader setup must
 * run before it.
 */
package com.selretra.dangqi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.util.BaseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MiaodianShopActivity extends CommonActivity implements View.OnClickListener{
	@InjectView(R.id.md_shop_address)TextView shopAddress;
	@InjectView(R.id.md_shop_name)TextView shopName;
	@InjectView(R.id.md_shop_icon)ImageView shopIcon;
	@InjectView(R.id.base_title)TextView titleTxt;
	@InjectView(R.id.md_shop_phone)TextView shopPhone;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	/**
	 * Null when the extra is absent; initView then sets only the default title and leaves the
	 * other views as laid out.
	 */
	private PageIndexShop shopRes=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaodian_shop);	
		ButterKnife.inject(this);
		
		imageLoader=ImageLoader.getInstance();
		options = ImageLoaderConfig.initRoundDisplayOptions(true);
		
		shopRes=(PageIndexShop) getIntent().getSerializableExtra("shopRes");
		findViewById();
		initView();
	}
	
	@Override
	protected void getData() {
		
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
	}

	@Override
	protected void initView() {
		titleTxt.setText("商家信息");
		
		if(shopRes!=null){
			// A non-empty name replaces the default title and fills the name field. Empty name,
			// address or phone values clear the matching text view instead of leaving layout text.
			if(!BaseUtil.isEmpty(shopRes.getName())){
				titleTxt.setText(shopRes.getName());//店家名
				shopName.setText(shopRes.getName());//店家名
			}else{
				shopName.setText("");
			}
			if(!BaseUtil.isEmpty(shopRes.getShopUrl())){
				// The icon is only requested when a URL exists, loaded from HEAD_URL plus the
				// small-icon path; otherwise the image view keeps what the layout gives it.
				imageLoader.displayImage(HttpUtil.HEAD_URL+ BaseUtil.getSmallIconPath(shopRes.getShopUrl()), shopIcon, options);
			}
			if(!BaseUtil.isEmpty(shopRes.getAddress())){
				shopAddress.setText(shopRes.getAddress());//店家地址
			}else{
				shopAddress.setText("");
			}
			if(!BaseUtil.isEmpty(shopRes.getTelPhone())){
				shopPhone.setText(shopRes.getTelPhone());//店铺电话
			}else{
				shopPhone.setText("");//店铺电话
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

}
