/*
 * Shows the shop account's login name, shop name, phone and remark. The values come from the
 * "DANDQI_INFO" preferences when a shop name is cached there; otherwise they are fetched from the
 * server by login name and then cached. Tapping the name, phone or remark row opens
 * ShopEditActivity with a "flag" extra naming that field, and the wifi row opens ShopWifiActivity.
 * The three editable TextViews are stored in static Constants fields, so the edit screen can write
 * a saved value straight into this screen's views.
 */
package com.selretra.dangqi.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.ShopUser;
import com.selretra.dangqi.parameter.FindShopUsersPageReq;
import com.selretra.dangqi.parameter.FindShopUsersPageRes;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class ShopDetailActivity extends Activity {

	private Button backBtn;
	
	private LinearLayout sd_loginname_layout;
	
	private LinearLayout sd_name_layout;
	
	private LinearLayout sd_phone_layout;
	
	private LinearLayout sd_remark_layout;
	
	private LinearLayout sd_wifi_layout;
	
	private TextView sd_loginname;
	
	private TextView sd_shopname;
	
	private TextView sd_phone;
	
	private TextView sd_remark;
	
	private SharePreferenceUtil util;
	private Dialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shop_detail_body);
		// ShopEditActivity opens the same preferences name, so both screens read and write one
		// shared store of shop fields.
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		sd_loginname_layout=(LinearLayout) findViewById(R.id.sd_loginname_layout);
		sd_loginname_layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				BasicDialog.showToast(ShopDetailActivity.this,"帐号不可编辑");
			}
		});
		sd_name_layout=(LinearLayout) findViewById(R.id.sd_name_layout);
		sd_name_layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(ShopDetailActivity.this,ShopEditActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The "flag" strings "shopName", "shopPhone" and "remark" are the exact values
				// ShopEditActivity compares and sends to the server, so a change here must be
				// matched there.
				intent.putExtra("flag", "shopName");
				ShopDetailActivity.this.startActivity(intent);
			}
		});
		sd_phone_layout=(LinearLayout) findViewById(R.id.sd_phone_layout);
		sd_phone_layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(ShopDetailActivity.this,ShopEditActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("flag", "shopPhone");
				ShopDetailActivity.this.startActivity(intent);
			}
		});
		sd_remark_layout=(LinearLayout) findViewById(R.id.sd_remark_layout);
		sd_remark_layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(ShopDetailActivity.this,ShopEditActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("flag", "remark");
				ShopDetailActivity.this.startActivity(intent);
			}
		});
		sd_wifi_layout=(LinearLayout) findViewById(R.id.sd_wifi_layout);
		sd_wifi_layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(ShopDetailActivity.this,ShopWifiActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("flag", "isEdit");
				ShopDetailActivity.this.startActivity(intent);
			}
		});
		sd_loginname = (TextView)findViewById(R.id.sd_loginname);
		sd_shopname = (TextView)findViewById(R.id.sd_shopname);
		// ShopEditActivity null-checks these static fields and calls setText on them after a
		// successful save, which is how this screen shows edits without reloading.
		Constants.SHOP_NAME=sd_shopname;
		sd_phone = (TextView)findViewById(R.id.sd_phone);
		Constants.SHOP_PHONE=sd_phone;
		sd_remark = (TextView)findViewById(R.id.sd_remark);
		Constants.SHOP_REMARK=sd_remark;
		// Only the shop name decides whether the cache is used: if it is non-empty, all four
		// fields come from preferences with no request, even if some of them are blank.
		if(!BaseUtil.isEmpty(util.getShopName())){
			sd_shopname.setText(util.getShopName());
			sd_loginname.setText(util.getShopLoginName());
			sd_phone.setText(util.getShopPhone());
			sd_remark.setText(util.getShopRemark());
		}else{
			// On the network path the fields stay empty until the response arrives; the login name
			// sent is the cached one.
			getShopUser(util.getShopLoginName());
		}
		backBtn = (Button)findViewById(R.id.sd_back);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ShopDetailActivity.this.finish();
			}
		});
		AppManager.getAppManager().addActivity(this);
	}
	
	/**
	 * Requests page 1 of shop users filtered by login name and treats the first item as this
	 * account. On success it caches every field, including password and isCheck, so the next
	 * opening of this screen takes the cached branch.
	 */
	public void getShopUser(String loginName){
		// The dialog is kept in a field so onFinish, which runs after both success and failure,
		// can dismiss it.
		dialog=BasicDialog.alert(this, "正在获取").getDialog();
		dialog.show();
		FindShopUsersPageReq req = new FindShopUsersPageReq();
		req.setLoginName(loginName);
		req.setPageIndex(1);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/shop/pageFindShopUsers.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String paramString) {
				super.onSuccess(paramString);
				FindShopUsersPageRes res = GsonUtil.jsonStrToBean(paramString, FindShopUsersPageRes.class);
				// Nothing is shown or cached unless the code equals Constants.SUCCESS and a page
				// is present; an empty item list also leaves the fields blank and shows no
				// message.
				if(Constants.SUCCESS==res.getCode()&&res.getShopUsers()!=null){
					 List<ShopUser> list = res.getShopUsers().getItems();
					 if(!BaseUtil.isEmptyList(list)){
						ShopUser user = list.get(0);
						util.setShopLoginName(user.getLoginName());
						util.setShopLoginPassword(user.getPassword());
						util.setShopName(user.getShopName());
						util.setShopPhone(user.getShopPhone());
						util.setShopRemark(user.getRemark());
						util.setIsCheck(user.getIsCheck());
						sd_loginname.setText(user.getLoginName());
						sd_shopname.setText(user.getShopName());
						sd_phone.setText(user.getShopPhone());
						sd_remark.setText(user.getRemark());
					 }
				 }
			}
			@Override
			public void onFailure( Throwable paramThrowable, String paramString) {
				super.onFailure(paramThrowable, paramString);
				// Only a transport failure shows a toast; a non-success code in onSuccess fails
				// silently.
				BasicDialog.showToast(ShopDetailActivity.this, "网络出错啦！");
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
}
