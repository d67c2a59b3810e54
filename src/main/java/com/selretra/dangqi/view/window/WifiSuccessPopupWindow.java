/*
 * Full-screen popup showing how many units were earned. It has two exits, and each one dismisses
 * the popup and finishes the host activity: one just closes, the other first starts
 * SetShareActivity. The earning passed to the constructor is shown right away through updateData,
 * which can be called again to change it.
 */
package com.selretra.dangqi.view.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.setting.SetShareActivity;

/**
 * 占领成功
 */
public class WifiSuccessPopupWindow extends PopupWindow implements OnClickListener{

	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Only used for the first display; later updateData calls do not change this field.
	 */
	private int earning;//赚取元宝
	
	private TextView earningTxt;//收益元宝
	
	public WifiSuccessPopupWindow(Activity context,int earning) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.earning=earning;
		// initView must run before initData, because updateData writes to earningTxt, which
		// initView looks up.
		initView(context);
		initData();
	}
	
	
	private void initView(Context context) {
		View view = inflater.inflate(R.layout.win_wifi_zhanling_success, null);
		earningTxt = (TextView) view.findViewById(R.id.wifi_zl_su_jb);
		TextView closeSuccessTxt =(TextView) view.findViewById(R.id.wifi_zl_su_close);
		TextView shareFriendTxt =(TextView) view.findViewById(R.id.wifi_zl_su_share);
		// 设置视图
		setContentView(view);
		// 设置宽高
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹窗可获得焦点
		setFocusable(true);
		// 设置弹窗的背景色
		ColorDrawable dw = new ColorDrawable(0x0000000);
		// 将背景色设置给弹窗
		setBackgroundDrawable(dw);
		//设置动画
        this.setAnimationStyle(R.style.inToOut_anim);
        
        //事件
        closeSuccessTxt.setOnClickListener(this);
        shareFriendTxt.setOnClickListener(this);
	}
	
	private void initData(){
		updateData(earning);
	}
	
	
	/**
	 * 更新数据
	 */
	public void updateData(int earning){
		// Negative values show as 0, e.g. -5 displays "0" while 12 displays "12".
		earningTxt.setText(earning<0?0+"":earning+"");
	}
	
	//关闭弹窗
	public void closeSuccessWin(View v){
		dismiss();
		// Finishing the host activity after dismissing also closes the screen that showed this
		// popup.
		context.finish();
	}
	//分享好友
	public void gotoShareFriend(View v){
		dismiss();
		Intent intent = new Intent(context,SetShareActivity.class);
		context.startActivity(intent);
		context.finish();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_zl_su_close:
			closeSuccessWin(v);
			break;
		case R.id.wifi_zl_su_share:
			gotoShareFriend(v);
			break;

		default:
			break;
		}
	}
	
}
