/*
 * Shows the win_suprise_yao_no layout in a transparent, non-focusable popup whose only action is a
 * close button that dismisses it.
 */
package com.selretra.dangqi.view.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonWindowActivity;

public class SupriseYaoFailWindow extends SupriseCommonWindow implements OnClickListener {

	public SupriseYaoFailWindow(CommonWindowActivity context) {
		super(context);
		// context and inflater are set before initView, which inflates through the inherited
		// inflater.
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView(context);
	}
	
	private void initView(Context context){
		View view = inflater.inflate(R.layout.win_suprise_yao_no, null);
		closeBtn = (TextView) view.findViewById(R.id.yao_no_close);
		this.setContentView(view);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Not focusable, so key events such as back go to the activity and not to this popup.
		this.setFocusable(false);
		// A zero color int is fully transparent, so only the layout itself is drawn.
		ColorDrawable dw = new ColorDrawable(0x00);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.inToOut_anim);
		closeBtn.setOnClickListener(this);
	}
	
	/**
	 * Only dismisses; nothing is reported back to the activity.
	 */
	public void closeWin(View v){
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yao_no_close:
			closeWin(v);
			break;

		default:
			break;
		}
	}
}
