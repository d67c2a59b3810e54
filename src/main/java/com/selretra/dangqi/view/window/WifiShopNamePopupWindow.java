/*
 * Popup with a text field for entering a shop name for the WiFi entry in dto. Cancel dismisses it.
 * Save checks the field and either keeps the window open with a toast, or dismisses it and hands
 * dto and the typed name to the caller's callback. A touch released above set_pop closes it, as in
 * the other popups.
 */
package com.selretra.dangqi.view.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.util.BaseUtil;

import de.greenrobot.event.EventBus;

/**
 * 
 *@Description 此类为WiFi热点填写ShopName(需用户填写)的弹窗，
 *提交时如未填写ShopName则提示用户
 *
 */
public class WifiShopNamePopupWindow extends PopupWindow implements View.OnClickListener {
	private LayoutInflater inflater;
	private final WifiShopNamePopupWindowCallBack mCallBack;
	private WifiManager mWifiManager;
	private Activity context;
	private EventBus eventBus;
	private WifiDTO dto;
	private EditText shopName;
	
	/**
	 * The fields are assigned before initView and initData run, and initView needs the inflater.
	 */
	public WifiShopNamePopupWindow(Activity context, EventBus eventBus, WifiDTO dto, WifiShopNamePopupWindowCallBack callBack) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		this.context = context;
		this.eventBus = eventBus;
		this.dto = dto;
		this.mCallBack = callBack;
		initView(context);
		initData();
	}

	private void initView(final Context context) {
		final View view = inflater.inflate(R.layout.win_wifi_shop_add, null);
		shopName = (EditText) view.findViewById(R.id.edit_name);
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_name);
		TextView saveBtn = (TextView) view.findViewById(R.id.save_name);
		this.setContentView(view);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x0000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.inToOut_anim);
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(R.id.set_pop).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		cancelBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		
	}
	
	private void saveShopName(View v) {
		// An entry that BaseUtil.isEmpty rejects shows a toast and returns, leaving the window
		// open so the user can type again.
		if(BaseUtil.isEmpty(shopName.getText().toString())){
			BasicDialog.showToast(context, "请输入商家名称");
			return;
		}else{
			// The window is dismissed before the callback is invoked; with no callback set, the
			// name goes nowhere.
			dismiss();
			if (mCallBack != null) {
				mCallBack.callBackWifiShopName(dto, shopName.getText().toString());
			}
		}
	}

	private void initData() {
		
		
	}
	
	/**
	 * Replaces the entry handed to the callback on the next save; text already typed in the field
	 * is kept.
	 */
	public void updateData(WifiDTO dto){
		this.dto = dto;
	}
	
	
	public interface WifiShopNamePopupWindowCallBack {
		void callBackWifiShopName(WifiDTO dto, String shopName);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.cancel_name:
				dismiss();
				break;
			// Falls through to default, which only breaks.
			case R.id.save_name:
				saveShopName(v);
			default:
				break;
		}
		
	}

}
