/*
 * Edits one shop field, chosen by the "flag" extra. "shopName" and "remark" use the text box and
 * "shopPhone" uses the phone box, each pre-filled from preferences. Save rejects empty input, then
 * posts the cached login name, the flag and the new content. Only a success code updates the
 * cached value and the ShopDetailActivity TextView held in Constants, then closes the screen.
 */
package com.selretra.dangqi.shop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.parameter.EditShopUserReq;
import com.selretra.dangqi.parameter.EditShopUserRes;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ShopEditActivity extends Activity {

	private Button backBtn;
	private EditText editText;
	private EditText editPhone;
	private Button saveBtn;
	private TextView title;
	private String flag;
	private SharePreferenceUtil util;
	private Dialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shop_edit_body);
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		// The flag is read once and reused three ways: to pick the layout, as the request's flag
		// field, and to choose which cache entry to update in the response.
		flag = getIntent().getStringExtra("flag");
		title = (TextView)findViewById(R.id.se_title);
		editText = (EditText)findViewById(R.id.se_edit_text);
		editPhone = (EditText)findViewById(R.id.se_edit_phone);
		if("shopName".equals(flag)){
			editPhone.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			title.setText("修改商家名称");
			editText.setText(util.getShopName());
		}else if("shopPhone".equals(flag)){
			editText.setVisibility(View.GONE);
			editPhone.setVisibility(View.VISIBLE);
			title.setText("修改联系方式");
			editPhone.setText(util.getShopPhone());
		}else if("remark".equals(flag)){
			editPhone.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			title.setText("修改商家备注");
			editText.setText(util.getShopRemark());
		}
		backBtn = (Button)findViewById(R.id.se_back);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ShopEditActivity.this.finish();
			}
		});
		saveBtn = (Button)findViewById(R.id.se_save);
		saveBtn.setOnClickListener(new View.OnClickListener(){
			  public void onClick(View v) {
				  String content;
				  // Only "shopPhone" reads the phone box; every other flag, including null, reads
				  // editText.
				  if("shopPhone".equals(flag)){
					  content = editPhone.getText().toString();
				  }else{
					  content = editText.getText().toString();
				  }
				  // Empty input never reaches the server; only a toast is shown.
				  if(!BaseUtil.isEmpty(content)){
					  saveToServer(content);
				  }else{
					  BasicDialog.showToast(ShopEditActivity.this,"不可为空");
				  }
			 }
		});
		AppManager.getAppManager().addActivity(this);
	}
	
	/**
	 * content is final because the response callback writes it into the cache and the detail view.
	 */
	public void saveToServer(final String content){
		dialog=BasicDialog.alert(this, "保存中").getDialog();
		dialog.show();
		EditShopUserReq req = new EditShopUserReq();
		req.setLoginName(util.getShopLoginName());
		req.setFlag(flag);
		req.setContent(content);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/shop/editShopUser.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(String paramString) {
				super.onSuccess(paramString);
				EditShopUserRes res = GsonUtil.jsonStrToBean(paramString, EditShopUserRes.class);
				// On a non-success code the screen stays open with the typed text and no message,
				// and nothing is cached.
				if(Constants.SUCCESS==res.getCode()){
					if("shopName".equals(flag)){
						// These statics are set only by ShopDetailActivity.onCreate, so they are
						// null if that screen was never opened.
						if(Constants.SHOP_NAME!=null){
							Constants.SHOP_NAME.setText(content);
						}
						util.setShopName(content);
					}else if("shopPhone".equals(flag)){
						if(Constants.SHOP_PHONE!=null){
							Constants.SHOP_PHONE.setText(content);
						}
						util.setShopPhone(content);
					}else if("remark".equals(flag)){
						if(Constants.SHOP_REMARK!=null){
							Constants.SHOP_REMARK.setText(content);
						}
						util.setShopRemark(content);
					}
					// The screen finishes only after a success code, so a failed save keeps the
					// input for a retry.
					ShopEditActivity.this.finish();
				 }
			}
			@Override
			public void onFailure( Throwable paramThrowable, String paramString) {
				super.onFailure(paramThrowable, paramString);
				BasicDialog.showToast(ShopEditActivity.this, "网络出错啦！");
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
