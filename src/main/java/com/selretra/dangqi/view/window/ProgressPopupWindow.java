/*
 * Small loading popup whose message can be changed while it is on screen. The constructor gets the
 * inflater first, because initView inflates the layout through it. A touch released above the
 * set_pop child closes the window, and updateData replaces the text in base_load_txt.
 */
package com.selretra.dangqi.view.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.util.BaseUtil;

public class ProgressPopupWindow extends PopupWindow {
	private TextView title;
	private LayoutInflater inflater;
	
	public ProgressPopupWindow(Activity context) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView(context);
	}
	
	private void initView(final Context context) {
		final View view = inflater.inflate(R.layout.base_load_dialog, null);
		title = (TextView) view.findViewById(R.id.base_load_txt);
		this.setContentView(view);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x0000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.inToOut_anim);
		// 点击弹出框以外区域时关闭
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Compares the touch y in the root view with set_pop's top and dismisses only on
				// ACTION_UP. With a top of 120 and a release at y 80 the window closes; a release
				// at y 150 leaves it open.
				int height = view.findViewById(R.id.set_pop).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root, including down and move events.
				return true;
			}
		});
	}
	

	
	/**
	 * A message that BaseUtil.isEmpty rejects leaves the previous text in place.
	 */
	public void updateData(final String msg){
		if(!BaseUtil.isEmpty(msg)){
			title.setText(msg);
		}
	}
	
}
