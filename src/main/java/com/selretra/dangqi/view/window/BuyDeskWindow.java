/*
 * A popup where the user types a desk number before MiaodianDetailActivity places the order.
 * updateMoney must run before the sure button, so that money holds the amount passed to act.order;
 * every other button only dismisses.
 */
package com.selretra.dangqi.view.window;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.wode.MiaodianDetailActivity;

/**
 * Asks for the desk number of an order and shows its total; "确定" places the order.
 */
public class BuyDeskWindow extends SupriseCommonWindow implements View.OnClickListener {

	private MiaodianDetailActivity act;
	private TextView moneyTxt;
	private EditText deskNo;
	private String money;

	public BuyDeskWindow(MiaodianDetailActivity act) {
		super(act);
		this.act = act;
		View view = inflater.inflate(R.layout.win_buy_desk, null);
		// closeBtn is the base-class field, filled from this layout.
		closeBtn = (TextView) view.findViewById(R.id.buy_desk_close);
		moneyTxt = (TextView) view.findViewById(R.id.buy_desk_money);
		deskNo = (EditText) view.findViewById(R.id.buy_desk_no);
		closeBtn.setOnClickListener(this);
		view.findViewById(R.id.buy_desk_cannel).setOnClickListener(this);
		view.findViewById(R.id.buy_desk_sure).setOnClickListener(this);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A transparent background; PopupWindow needs a background drawable before outside touches
		// and the back key dismiss it on older platform versions.
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.inToOut_anim);
	}

	/** The order total, as the text the order is placed with. */
	public void updateMoney(String money) {
		this.money = money;
		moneyTxt.setText("￥" + money);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_desk_sure:
			// The desk number goes as typed, which may be empty.
			act.order(deskNo.getText().toString(), money);
			dismiss();
			break;
		// The close and cancel buttons both land here.
		default:
			dismiss();
			break;
		}
	}
}
