/*
 * Lets the user type a place name by hand and sends it on according to the "fromView" extra. For
 * "zanchengFabu" the name is written into static fields of ZanchengFabuActivity, with type "9" and
 * empty address and uid, and the screen closes. For "wifiManager" the name goes into a
 * BaiduAddress, which is passed with the Wifi from the intent to ZhanLingWifiUtil.ZhanLing.
 */
package com.selretra.dangqi.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.wode.ZanchengFabuActivity;
import com.selretra.dangqi.dto.BaiduAddress;
import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.util.ZhanLingWifiUtil;

/**
 * 手动添加
 */
public class ShopHandActivity extends CommonActivity implements
		View.OnClickListener {
	private EditText edit;
	private String fromView;
	private Wifi wifi;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_hand);
		fromView = getIntent().getStringExtra("fromView");
		// The Wifi extra is read only in this case, because only the "wifiManager" branch of
		// onClickSure uses it.
		if("wifiManager".equals(fromView)){
			wifi = (Wifi)getIntent().getSerializableExtra("wifi");
		}

		// Views must be found before initView, which writes to titleTxt.
		findViewById();
		initView();
	}

	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		edit = (EditText) findViewById(R.id.shop_hand_edit);
	}

	@Override
	protected void initView() {
		titleTxt.setText("手动添加");
	}

	public void onClickSure(View v) {
		if ("zanchengFabu".equals(fromView)) {
			// The result goes back through ZanchengFabuActivity's static fields, not through
			// setResult, so nothing is put in an intent.
			ZanchengFabuActivity.nameStr = edit.getText().toString();
			ZanchengFabuActivity.typeStr = "9";
			ZanchengFabuActivity.addressStr = "";
			ZanchengFabuActivity.uidStr = "";		
			finish();
		}else if("wifiManager".equals(fromView)){
			BaiduAddress address = new BaiduAddress();
			address.setName(edit.getText().toString());
			// Latitude and longitude are set only when util has them, so the address may carry
			// just a name.
			if(util.getLat() != 0f){
				address.setLatitude(Double.valueOf(util.getLat()));
			}
			if(util.getLont() != 0f){
				address.setLongitude(Double.valueOf(util.getLont()));
			}
			//占领
			new ZhanLingWifiUtil().ZhanLing(this, wifi, address,titleTxt,util.getUserNo(), util.getCityCode());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The top-left button only closes the screen, without handing back any name.
		case R.id.top_left_btn:
			finish();
			break;
		}
	}
}
