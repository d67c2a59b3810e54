/*
 * Shows a welcome screen for the shop passed in the "shop" extra. The back button and
 * piaoguoOnclick both close it, and lingJinBi only shows a toast.
 */
package com.selretra.dangqi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopRes;

public class MiaodianWelcomeActivity extends CommonActivity implements View.OnClickListener{
	private ShopRes shopRes=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaodian_welcome);
		
		// Same "shop" key the other shop screens read; the cast throws at runtime if a different
		// type is stored under it.
		shopRes=(ShopRes) getIntent().getSerializableExtra("shop");
		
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
		titleTxt.setText("欢迎来到");
	}
	
	/**
	 * 领金币
	 * @param v
	 */
	public void lingJinBi(View v){
		BasicDialog.showToast(this, "待更新版本");
	}

	/**
	 * 飘过
	 * @param v
	 */
	public void piaoguoOnclick(View v){
		finish();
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
