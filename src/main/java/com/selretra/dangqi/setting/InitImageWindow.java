/*
 * Bottom pop-up with camera, gallery and cancel buttons, all wired to the one listener passed in,
 * which tells them apart by view id. The window fills the screen width, sizes its height to the
 * content, takes focus, slides with the downToUp animation and has a transparent background.
 */
package com.selretra.dangqi.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.selretra.dangqi.R;

public class InitImageWindow extends PopupWindow {

	private Button lookPhoto, localPhoto,photoCannel;
	private View mMenuView;

	public InitImageWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the pop-up's width and height come from the setters below.
		mMenuView = inflater.inflate(R.layout.init_icon_tanchu, null);
		lookPhoto = (Button) mMenuView.findViewById(R.id.look_photo);
		localPhoto = (Button) mMenuView.findViewById(R.id.local_photo);
		photoCannel = (Button) mMenuView.findViewById(R.id.photo_cancel);
		// 绑定监听事件
		lookPhoto.setOnClickListener(itemsOnClick);
		localPhoto.setOnClickListener(itemsOnClick);
		photoCannel.setOnClickListener(itemsOnClick);
		
		// 设置View
		this.setContentView(mMenuView);
		// 设置弹出窗体宽度
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体高度
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置动画效果
		this.setAnimationStyle(R.style.downToUp_anim);
		// 设置窗体背景得颜色
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// A non-null background, even a transparent one, lets the focusable window close on
		// outside touches and the back key.
		this.setBackgroundDrawable(dw);
	}

}
