/*
 * Collects a new shop's details from a form, checks them in a fixed order, and posts them with the
 * chosen wifi bindings to the server's registration endpoint. The bindings come from the static
 * list bdingWifis, which this class reads, stamps with the login name and clears, but never adds
 * to; the wifi row opens ShopWifiActivity with flag "regist". When the server reports success and
 * no conflict, the shop's details are written to shared preferences, the bindings are saved
 * locally through BdingWifiService, the list is emptied and the screen closes. Focus listeners
 * highlight the background label of whichever field is being edited.
 */
package com.selretra.dangqi.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.ShopBdingWifi;
import com.selretra.dangqi.model.ShopUser;
import com.selretra.dangqi.parameter.AddShopUserReq;
import com.selretra.dangqi.parameter.AddShopUserRes;
import com.selretra.dangqi.service.BdingWifiService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class ShopRegistActivity extends Activity{

	private LinearLayout sr_wifi;
	private EditText sr_shopname,sr_loginname,sr_password,sr_phone;
	private EditText sr_remark,sr_two_password;
	private TextView sr_shopname_bg,sr_loginname_bg,sr_password_bg,sr_two_password_bg,sr_phone_bg,sr_remark_bg;
	/**
	 * Static, so it is shared by every instance and outlives this screen; entries stay until a
	 * successful registration clears them, and while it is empty the save button refuses to
	 * submit.
	 */
	public static List<ShopBdingWifi> bdingWifis=new ArrayList<ShopBdingWifi>();
	

	/**
	 * Created and shown in registShopUser, and dismissed in the response handler's onFinish.
	 */
	private Dialog dialog;

	private BdingWifiService bdingService;
	private Button backBtn,saveBtn;
	private SharePreferenceUtil util;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.m_shop_regist_body);
		// Preferences supply the current account for the request and, after a successful
		// registration, receive the shop's login name, password and contact details.
		util=new SharePreferenceUtil(this, "DANDQI_INFO");
		bdingService=new BdingWifiService(this);
		init();
	}
	
	/**
	 * Must run after setContentView, since every view is looked up by id from that layout.
	 */
	private void init() {
		sr_wifi=(LinearLayout) findViewById(R.id.sr_wifi);
		sr_wifi.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ShopRegistActivity.this,ShopWifiActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("flag", "regist");
				startActivity(intent);
			}
			
		});
		sr_shopname=(EditText) findViewById(R.id.sr_name);
		sr_shopname.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					resumeBackColor();
					sr_shopname_bg.setBackgroundResource(R.drawable.edit_bg_pre);
				}
			}
			
		});
		sr_loginname=(EditText) findViewById(R.id.sr_loginname);
		sr_loginname.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					resumeBackColor();
					sr_loginname_bg.setBackgroundResource(R.drawable.edit_bg_pre);
				}
			}
			
		});
		sr_password=(EditText) findViewById(R.id.sr_password);
		sr_password.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					resumeBackColor();
					sr_password_bg.setBackgroundResource(R.drawable.edit_bg_pre);
				}
			}
			
		});
		
		sr_two_password=(EditText) findViewById(R.id.sr_two_password);
		sr_two_password.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					resumeBackColor();
					sr_two_password_bg.setBackgroundResource(R.drawable.edit_bg_pre);
				}
			}
			
		});
		
		sr_phone=(EditText) findViewById(R.id.sr_phone);
		sr_phone.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					resumeBackColor();
					sr_phone_bg.setBackgroundResource(R.drawable.edit_bg_pre);
				}
			}
			
		});
		sr_remark=(EditText) findViewById(R.id.sr_remark);
		sr_remark.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					resumeBackColor();
					sr_remark_bg.setBackgroundResource(R.drawable.edit_bg_pre);
				}
			}
			
		});
		// These labels are looked up after the focus listeners that use them are attached; that
		// works because focus callbacks run only once init has returned.
		sr_shopname_bg=(TextView) findViewById(R.id.sr_name_bg);
		sr_loginname_bg=(TextView) findViewById(R.id.sr_loginname_bg);
		sr_password_bg=(TextView) findViewById(R.id.sr_password_bg);
		sr_two_password_bg=(TextView) findViewById(R.id.sr_two_password_bg);
		sr_phone_bg=(TextView) findViewById(R.id.sr_phone_bg);
		sr_remark_bg=(TextView) findViewById(R.id.sr_remark_bg);
		backBtn=(Button) findViewById(R.id.sr_back);
		backBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ShopRegistActivity.this.finish();
			}
			
		});
		saveBtn=(Button) findViewById(R.id.sr_save);
		saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each check runs only if the previous one passed, and the first failure shows one
				// toast and sends nothing. Example: name, login and phone filled, passwords "a"
				// and "b" gives the mismatch toast. The remark is never checked, so it may be
				// empty.
				String shopname=sr_shopname.getText().toString();
				if(BaseUtil.isEmpty(shopname)){
					BasicDialog.showToast(ShopRegistActivity.this, "商家名称不能为空");
				}else{
					String loginName=sr_loginname.getText().toString();
					if(BaseUtil.isEmpty(loginName)){
						BasicDialog.showToast(ShopRegistActivity.this, "登录帐号不能为空");
					}else{
						String password = sr_password.getText().toString();
						if(BaseUtil.isEmpty(password)){
							BasicDialog.showToast(ShopRegistActivity.this, "密码不能为空");
						}else{
							String twopassword = sr_two_password.getText().toString();
							if(BaseUtil.isEmpty(twopassword)){
								BasicDialog.showToast(ShopRegistActivity.this, "确认密码不能为空");
							}else{
								if (!password.equals(twopassword)) {
									BasicDialog.showToast(ShopRegistActivity.this, "两次输入密码不一致");
								}else{
									String phone = sr_phone.getText().toString();
									if(BaseUtil.isEmpty(phone)){
										BasicDialog.showToast(ShopRegistActivity.this, "联系方式不能为空");
									}else{
										// At least one wifi binding is required before anything is
										// sent.
										if(!BaseUtil.isEmptyList(bdingWifis)){
											ShopUser su=new ShopUser();
											su.setLoginName(loginName);
											su.setShopName(shopname);
											su.setPassword(password);
											su.setShopPhone(phone);
											su.setRemark(sr_remark.getText().toString());
											// Entries in the shared list are changed in place, so
											// they keep this login name even if the request fails;
											// a later attempt overwrites it.
											for(ShopBdingWifi sb:bdingWifis){
												sb.setShopUserNo(loginName);
											}
											registShopUser(su,bdingWifis);
										}else{
											BasicDialog.showToast(ShopRegistActivity.this, "请选择绑定wifi");
										}
									}
								}
								
							}
							
						}
					}
				}
				
			}
			
		});
		// Registers this screen with AppManager's activity tracking.
		AppManager.getAppManager().addActivity(this);
	}
	/**
	 * Resets all six labels to the normal background; each focus listener calls it before
	 * highlighting its own label, so only one label is highlighted at a time.
	 */
	public void resumeBackColor(){
		sr_shopname_bg.setBackgroundResource(R.drawable.edit_bg_b);
		sr_loginname_bg.setBackgroundResource(R.drawable.edit_bg_b);
		sr_password_bg.setBackgroundResource(R.drawable.edit_bg_b);
		sr_two_password_bg.setBackgroundResource(R.drawable.edit_bg_b);
		sr_phone_bg.setBackgroundResource(R.drawable.edit_bg_b);
		sr_remark_bg.setBackgroundResource(R.drawable.edit_bg_b);
	}

	/**
	 * 注册商家
	 */
	public void registShopUser(final ShopUser su,List<ShopBdingWifi> shopBdingList) {
		// The progress dialog appears before the request is built and stays up until onFinish.
		dialog = BasicDialog.alert(ShopRegistActivity.this, "正在提交").getDialog();
		dialog.show();

		AddShopUserReq req=new AddShopUserReq();
		// The shop is submitted under the account currently stored in preferences.
		req.setAccount(util.getCurrentAccount());
		req.setLoginName(su.getLoginName());
		req.setPassword(su.getPassword());
		req.setShopName(su.getShopName());
		req.setShopPhone(su.getShopPhone());
		req.setRemark(su.getRemark());
		req.setShopBdingList(shopBdingList);
		// The request object is sent as a JSON string built by GsonUtil, with Constants.DATA_TYPE
		// as the content type.
		HttpAsyncUtil.postJsonStr(this,HttpUtil.BASE_URL+"/shop/registShopUser.do",GsonUtil.beanTojsonStr(req),Constants.DATA_TYPE,new AsyncHttpResponseHandler(){
			public void onSuccess(String s) {
				super.onSuccess(s);
				AddShopUserRes res=GsonUtil.jsonStrToBean(s,AddShopUserRes.class);
				// Only a SUCCESS code is handled; any other code shows no message, and the dialog
				// still closes in onFinish. Inside it, isExist values 1, 2 and 3 mean a taken
				// login name, no wifi chosen, or a wifi already registered; any other value counts
				// as a completed registration.
				if(Constants.SUCCESS==res.getCode()){
					if(res.getIsExist()==1){
						BasicDialog.showToast(ShopRegistActivity.this, "用户名已存在");
					}else if(res.getIsExist()==2){
						BasicDialog.showToast(ShopRegistActivity.this, "请选择绑定WIFI");
					}else if(res.getIsExist()==3){
						BasicDialog.showToast(ShopRegistActivity.this, "请检查，您选择的WIFI已经注册过");
					}else{
						util.setShopLoginName(su.getLoginName());
						util.setShopLoginPassword(su.getPassword());
						// The check flag is stored as the string "1" alongside the shop's login
						// data.
						util.setIsCheck("1");
						util.setShopName(su.getShopName());
						util.setShopPhone(su.getShopPhone());
						util.setShopRemark(su.getRemark());
						BasicDialog.showToast(ShopRegistActivity.this, "注册成功，我们将在一个工作日内审核！");
						// Saving must come before clearing, since clearing first would hand an
						// empty list to saveBdingList.
						bdingService.saveBdingList(bdingWifis);
						bdingWifis.clear();
						ShopRegistActivity.this.finish();
					}
				}
			};
			
			// On a network failure the form and the binding list are left as they were, so the
			// user can press save again.
			public void onFailure(Throwable throwable,String s){
				super.onFailure(throwable,s);
				BasicDialog.showToast(ShopRegistActivity.this, "网络出错啦！");
			};
			
			@Override
			public void onFinish() {
				super.onFinish();
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
	
	}
}
