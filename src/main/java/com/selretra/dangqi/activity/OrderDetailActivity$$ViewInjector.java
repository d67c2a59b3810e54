/*
 * Binds the twelve views that OrderDetailActivity shows for an order, and releases them again.
 * inject finds each id in source through finder.findRequiredView, casts it to ImageView, TextView
 * or LinearLayout and assigns it to the matching field of target. reset nulls the same fields.
 * Because every lookup is required, a missing id stops inject with an error that names the field,
 * instead of leaving a null for later code to hit.
 */
package com.selretra.dangqi.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.selretra.dangqi.R;

public class OrderDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selretra.dangqi.activity.OrderDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.good_icon, "field 'goodIcon'");
    target.goodIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.cancel_order_btn, "field 'cancelOrderBtn'");
    target.cancelOrderBtn = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.good_name, "field 'goodName'");
    target.goodName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.order_no, "field 'orderNo'");
    target.orderNo = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.good_count, "field 'goodCount'");
    target.goodCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.order_state, "field 'orderState'");
    target.orderState = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.order_pay_layout, "field 'orderPayLayout'");
    target.orderPayLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
    target.userIcon = (android.widget.ImageView) view;
    // Field names differ from ids here: base_title lands in titleTxt, order_user_name in userName
    // and good_price in goodPirce. Match by id when editing the layout.
    view = finder.findRequiredView(source, R.id.base_title, "field 'titleTxt'");
    target.titleTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.order_time, "field 'orderTime'");
    target.orderTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.order_user_name, "field 'userName'");
    target.userName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.good_price, "field 'goodPirce'");
    target.goodPirce = (android.widget.TextView) view;
  }

  /**
   * Clears every field that inject set, leaving the activity with no view references.
   */
  public static void reset(com.selretra.dangqi.activity.OrderDetailActivity target) {
    target.goodIcon = null;
    target.cancelOrderBtn = null;
    target.goodName = null;
    target.orderNo = null;
    target.goodCount = null;
    target.orderState = null;
    target.orderPayLayout = null;
    target.userIcon = null;
    target.titleTxt = null;
    target.orderTime = null;
    target.userName = null;
    target.goodPirce = null;
  }
}
