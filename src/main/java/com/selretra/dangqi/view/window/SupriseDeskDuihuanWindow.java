/*
 * Asks for a desk number to redeem a surprise and sends it through the host activity on confirm.
 * Callers must hand in the surprise with updateNo before confirm is pressed, because sureWin
 * passes the stored field as it is. The close and cancel buttons both just dismiss.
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
import com.selretra.dangqi.model.Suprise;

public class SupriseDeskDuihuanWindow extends SupriseCommonWindow implements OnClickListener {

	private TextView cannelBtn;
	private TextView sureBtn;
	
	
	private TextView deskNo;
	
	private Suprise suprise;
	
	public SupriseDeskDuihuanWindow(CommonWindowActivity context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}
	
	/**
	 * Only stores the surprise; nothing on screen changes.
	 */
	public void updateNo(Suprise suprise){
		this.suprise = suprise;
	}
	
	private void initView(){
		View view = inflater.inflate(R.layout.win_edit_deskno_duihuan, null);
		closeBtn =  (TextView) view.findViewById(R.id.dh_close);
		cannelBtn =  (TextView) view.findViewById(R.id.dh_cannel);
		sureBtn =  (TextView) view.findViewById(R.id.dh_sure);
		deskNo =  (TextView) view.findViewById(R.id.dh_desk_no);
		this.setContentView(view);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, unlike the QR and rules windows, so key input goes to this popup.
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0x00);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.inToOut_anim);
		closeBtn.setOnClickListener(this);
		cannelBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}
	
	
	public void closeWin(View v){
		dismiss();
	}
	
	public void cannelWin(View v){
		dismiss();
	}
	
	public void sureWin(View v){
		// The desk number is read at the moment of confirming, so whatever the field holds then,
		// an empty string included, is sent with the stored surprise.
		context.sendDuihuanSuprise(suprise,deskNo.getText().toString());
		dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dh_close:
			closeWin(v);
			break;
		case R.id.dh_cannel:
			cannelWin(v);
			break;
		case R.id.dh_sure:
			sureWin(v);
			break;

		default:
			break;
		}
	}
}
