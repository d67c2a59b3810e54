/*
 * Shows one order in a bottom popup and starts its payment. updateData fills orderNo and, for
 * unpaid orders, price, and shows or hides the pay controls. The pay button then hands both values
 * to a new OrderPayUtil for the chosen provider.
 */
package com.selretra.dangqi.view.window;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonWindowActivity;
import com.selretra.dangqi.util.OrderPayUtil;

/**
 * Bottom popup that pays an order by Alipay or WeChat (through OrderPayUtil). State "1" means
 * unpaid: the amount, the two choices and the pay button show; state "2" means paid.
 */
public class PayWindow extends SupriseCommonWindow implements View.OnClickListener {

	private TextView orderNoTxt, moneyTxt, stateTxt, payBtn;
	private CheckBox aliCheck, wxCheck;
	private View choiceLayout;
	/**
	 * Set by updateData; the pay button reads these, so updateData must run first.
	 */
	private String orderNo;
	private Double price;

	public PayWindow(CommonWindowActivity context) {
		super(context);
		View view = inflater.inflate(R.layout.win_pay, null);
		closeBtn = (TextView) view.findViewById(R.id.pay_close);
		orderNoTxt = (TextView) view.findViewById(R.id.pay_order_no);
		moneyTxt = (TextView) view.findViewById(R.id.pay_money);
		stateTxt = (TextView) view.findViewById(R.id.pay_state);
		choiceLayout = view.findViewById(R.id.pay_choice_layout);
		aliCheck = (CheckBox) view.findViewById(R.id.pay_ali_check);
		wxCheck = (CheckBox) view.findViewById(R.id.pay_wx_check);
		payBtn = (TextView) view.findViewById(R.id.pay_btn);
		closeBtn.setOnClickListener(this);
		aliCheck.setOnClickListener(this);
		wxCheck.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.downToUp_anim);
	}

	/** Shows an order; state "2" shows it as paid. */
	public void updateData(String orderNo, String state, Double price) {
		this.orderNo = orderNo;
		orderNoTxt.setText("订单号：" + orderNo);
		// Only "2" counts as paid; any other state, null included, shows the order as waiting for
		// payment.
		boolean paid = "2".equals(state);
		if (!paid) {
			// price changes only for unpaid orders; a paid order leaves the earlier value in
			// place.
			this.price = price;
			moneyTxt.setText("￥" + price);
		}
		stateTxt.setText(paid ? "支付成功" : "待支付");
		choiceLayout.setVisibility(paid ? View.GONE : View.VISIBLE);
		payBtn.setVisibility(paid ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_close:
			dismiss();
			break;
		case R.id.pay_ali_check:
			// A checkbox toggles itself before this runs; forcing both states makes the pair act
			// as radio buttons, and clicking the checked one keeps it checked.
			aliCheck.setChecked(true);
			wxCheck.setChecked(false);
			break;
		case R.id.pay_wx_check:
			wxCheck.setChecked(true);
			aliCheck.setChecked(false);
			break;
		case R.id.pay_btn:
			// With neither box checked, the Alipay path runs.
			if (wxCheck.isChecked()) {
				new OrderPayUtil(context).weixinPay(orderNo, price);
			} else {
				new OrderPayUtil(context).aliPay(orderNo, price);
			}
			break;
		default:
			break;
		}
	}
}
