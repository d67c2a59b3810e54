/*
 * Full-screen popup that shows the earning from a successful WiFi occupation and offers to close
 * it or go on to sharing. The constructor stores the earning, builds the view and then writes the
 * earning into bzbc_jb through initData; updateData can refresh it later. Choosing share dismisses
 * the window and starts SetShareActivity from the stored Activity.
 */
package com.selretra.dangqi.view.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.setting.SetShareActivity;

/**
 *@Description 此类为WiFi占领成功后弹出的窗体，以问用户，是否需要将此WiFi分享给自己的好友
 *
 */
public class WifiShareSuccessPopupWindow extends PopupWindow implements View.OnClickListener {
	
	private LayoutInflater inflater;
	private final WifiZhanlingSuccessPopupWindowCallBack mCallBack;
	private Activity context;
	private TextView earningTxt;
	private int earning;
	
	public WifiShareSuccessPopupWindow(Activity context, int earning, WifiZhanlingSuccessPopupWindowCallBack callBack) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mCallBack = callBack;
		this.earning = earning;
		initView(context);
		// initData must run after initView, because updateData writes into earningTxt, which
		// initView assigns.
		initData();
	}

	private void initView(final Context context) {
		final View view = inflater.inflate(R.layout.win_wifi_zhanling_success, null);
		earningTxt = (TextView) view.findViewById(R.id.bzbc_jb);
		TextView closeSuccessTxt = (TextView) view.findViewById(R.id.closeSuccessTxt);
		TextView shareFriendTxt = (TextView) view.findViewById(R.id.shareFriendTxt);
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x0000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.inToOut_anim);
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same outside-tap rule as the other popups: on ACTION_UP above set_pop's top the
				// window closes, and every touch on the root is consumed.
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
		closeSuccessTxt.setOnClickListener(this);
		shareFriendTxt.setOnClickListener(this);
		
	}
	
	
	private void initData() {
		updateData(this.earning);
		
	}
	public void updateData(int earning) {
		// Negative earnings are shown as zero: -5 displays "0" and 30 displays "30".
		earningTxt.setText(new StringBuilder(String.valueOf(earning<0?0:earning)).toString());
	}
	
	/**
	 * 取消
	 * @param v
	 */
	public void closeSuccessWin(View v) {
		dismiss();
	}
	
	/**
	 * 分享给好友
	 * @param v
	 */
	public void gotoShareFriend(View v) {
		// The window is dismissed first, and SetShareActivity is then started with no extras.
		dismiss();
		openActivity(SetShareActivity.class);
	}
	
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}
	
	/**
	 * Extras are attached only when a bundle is given; the one-argument overload passes null, so
	 * putExtras is never called on that path.
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(context, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		context.startActivity(intent);
	}

	
	public interface WifiZhanlingSuccessPopupWindowCallBack {
		void callBack();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.closeSuccessTxt:
				closeSuccessWin(v);
				break;
			case R.id.shareFriendTxt:
				// No break here, but default only breaks, so nothing else runs.
				gotoShareFriend(v);
			default:
				break;
		}
		
	}
	
	
}
