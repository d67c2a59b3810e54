/*
 * Shows a rules text in a non-focusable popup with a close button. The text is pushed in from
 * outside through updateGuiZeContent and stays until it is replaced.
 */
package com.selretra.dangqi.view.window;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonWindowActivity;

public class SupriseGuizeWindow extends SupriseCommonWindow implements
		OnClickListener {
	private TextView gzContent;

	public SupriseGuizeWindow(CommonWindowActivity context) {
		super(context);
		this.context= context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		View view = inflater.inflate(R.layout.win_suprise_guize, null);
		closeBtn = (TextView) view.findViewById(R.id.guize_close);
		gzContent = (TextView) view.findViewById(R.id.guize_content);
		this.setContentView(view);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Not focusable, so key events such as back keep going to the activity rather than to this
		// popup.
		this.setFocusable(false);
		ColorDrawable dw = new ColorDrawable(0x00);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.inToOut_anim);
		closeBtn.setOnClickListener(this);
	}
	
	/**
	 * Replaces the whole text; a null or empty string leaves the body blank.
	 */
	public void updateGuiZeContent(String guizeContent){
		gzContent.setText(guizeContent);
	}

	public void closeWin(View v) {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guize_close:
			closeWin(v);
			break;

		default:
			break;
		}
	}
}
