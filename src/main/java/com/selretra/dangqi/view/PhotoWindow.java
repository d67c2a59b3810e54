/*
 * Bottom popup offering two photo actions, look_photo and local_photo, both sent to one click
 * listener that the caller supplies. The window spans the full width, wraps its content height,
 * takes focus, animates with downToUp_anim and has a transparent background.
 */
package com.selretra.dangqi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;

public class PhotoWindow extends PopupWindow {

	private View mMenuView;
	private TextView lookPhoto, localPhoto;
	/**
	 * The constructor only builds and configures the window; the caller still has to show it.
	 */
	public PhotoWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.win_icon_tanchu, null);
		lookPhoto = (TextView) mMenuView.findViewById(R.id.look_photo);
		localPhoto = (TextView) mMenuView.findViewById(R.id.local_photo);
		// Both items share one listener, so the caller tells them apart by view id inside onClick.
		lookPhoto.setOnClickListener(itemsOnClick);
		localPhoto.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.downToUp_anim);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0000000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

}
