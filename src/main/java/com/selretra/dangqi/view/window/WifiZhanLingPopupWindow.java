/*
 * Popup offering to take over the Wi-Fi network held in dto. It has a close action, a see-more
 * entry that only shows a placeholder toast, and a confirm button that hands dto to the host's
 * openWifiShop. Each click action dismisses the popup first. updateData only replaces the stored
 * dto without changing any visible text, so a later confirm uses the newest value.
 */
package com.selretra.dangqi.view.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.wifi.WifiManagerActivity;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.WifiDTO;

/**
 * 占领wifi弹窗
 */
public class WifiZhanLingPopupWindow extends PopupWindow implements OnClickListener{

	private WifiManagerActivity act;
	private WifiDTO dto;
	private LayoutInflater inflater;
	
	public WifiZhanLingPopupWindow(WifiManagerActivity context,WifiDTO dto) {
		super(context);
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.act = context;
		this.dto=dto;
		initView(context);
	}
	
	
	private void initView(Context context) {
		View view = inflater.inflate(R.layout.win_wifi_zhanling, null);
		TextView close =(TextView) view.findViewById(R.id.wifi_zl_close);
		LinearLayout see =(LinearLayout) view.findViewById(R.id.wifi_zl_see);
		TextView bzBtn =(TextView) view.findViewById(R.id.wifi_zl_btn);
		// 设置视图
		setContentView(view);
		// 设置宽高
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹窗可获得焦点
		setFocusable(true);
		// 设置弹窗的背景色
		ColorDrawable dw = new ColorDrawable(0x0000000);
		// 将背景色设置给弹窗
		setBackgroundDrawable(dw);
		//设置动画
        this.setAnimationStyle(R.style.inToOut_anim);
        
        //事件
        close.setOnClickListener(this);
        see.setOnClickListener(this);
        bzBtn.setOnClickListener(this);
        // Restores the host window to opaque however the popup is closed, undoing any dimming set
        // through setBackgroundAlpha.
        setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
        
	}
	
    /**
     * 设置窗口背景 透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        // Applies to the whole host window: 0 is transparent and 1 is opaque.
        lp.alpha = bgAlpha; //0.0-1.0
        act.getWindow().setAttributes(lp);
    }
	
	public void updateData(WifiDTO dto){
		 this.dto=dto;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_zl_close:
			dismiss();
			break;
		case R.id.wifi_zl_see:
			dismiss();
			BasicDialog.showToast(act, "待更新");
			break;
		case R.id.wifi_zl_btn:
			dismiss();
			// Uses the dto stored by the constructor or by the latest updateData call.
			act.openWifiShop(dto);
			break;

		default:
			break;
		}
		
	}
	
}
