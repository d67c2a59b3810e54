/*
 * Full-width popup offering actions on the current Wi-Fi network: share it, a second action that
 * only shows a placeholder toast, or disconnect. updateData stores the dto that shareWifi passes
 * to the host and decides which title and button are visible. The disconnect action runs the
 * host's cutWifi on a separate thread.
 */
package com.selretra.dangqi.view.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.wifi.WifiManagerActivity;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.WifiDTO;

public class WifiSharePopupWindow extends PopupWindow implements OnClickListener{

	private WifiManagerActivity context;
	private LayoutInflater inflater;
	
	private WifiDTO dto;
	private TextView shareTitle;
	private ImageView shareImage;
	private TextView shareBtn;
	private TextView jindianBtn;
	private TextView cutWifiBtn;
	
	
	public WifiSharePopupWindow(WifiManagerActivity context) {
		super(context);
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		initView(context);
		
	}
	
	
	private void initView(Context context) {
		View view = inflater.inflate(R.layout.win_wifi_share, null);
		shareTitle = (TextView) view.findViewById(R.id.share_wifi_title);
		shareImage = (ImageView) view.findViewById(R.id.share_wifi_title2);
		shareBtn =(TextView) view.findViewById(R.id.share_wifi_fx);
		jindianBtn =(TextView) view.findViewById(R.id.share_wifi_fx2);
		cutWifiBtn =(TextView) view.findViewById(R.id.share_wifi_cut);
		
		// 设置视图
		setContentView(view);
		// 设置宽高
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹窗可获得焦点
		setFocusable(true);
		// 设置弹窗的背景色
		ColorDrawable dw = new ColorDrawable(0x0000000);
		// 将背景色设置给弹窗
		setBackgroundDrawable(dw);
		//设置动画
        this.setAnimationStyle(R.style.inToOut_anim);
        shareBtn.setOnClickListener(this);
        jindianBtn.setOnClickListener(this);
        cutWifiBtn.setOnClickListener(this);
        
	}
	
	
	
	public void updateData(WifiDTO wifi){
		this.dto=wifi;
		// State "2" shows the image header and the second button. Any other state, including null,
		// shows the text title and the share button.
		if("2".equals(dto.getStated())){
			shareTitle.setVisibility(View.GONE);
			shareImage.setVisibility(View.VISIBLE);
			shareBtn.setVisibility(View.GONE);
			jindianBtn.setVisibility(View.VISIBLE);
		}else{
			shareTitle.setVisibility(View.VISIBLE);
			shareImage.setVisibility(View.GONE);
			shareBtn.setVisibility(View.VISIBLE);
			jindianBtn.setVisibility(View.GONE);
		}
	}
	
	
	//分享wifi
	public void shareWifi(){
		// Dismisses first, then hands the dto stored by updateData to the host activity.
		dismiss();
		context.shareWifi(dto);
	}
	
	//断开wifi
	public void disConnWifi(){
		dismiss();
		// cutWifi runs on a new background thread after the popup is dismissed, so the click
		// handler returns without waiting for it.
		new Thread(){
			@Override
			public void run() {
				context.cutWifi();
			}
		}.start();
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_wifi_fx:
			shareWifi();
			break;
		case R.id.share_wifi_fx2:
			// The second button only shows a toast.
			BasicDialog.showToast(context, "待更新");
			break;
		case R.id.share_wifi_cut://断开当前wifi
			disConnWifi();
			break;
		default:
			break;
		}
		
	}
	
	
	
}
