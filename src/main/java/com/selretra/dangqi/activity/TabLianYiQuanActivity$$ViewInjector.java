/*
 * On inject, finds the title text, the right-hand text button and the friend list by id and stores
 * each in TabLianYiQuanActivity's field of the same name, cast to that field's type; on reset,
 * nulls all three. A layout view of another type makes its cast throw ClassCastException.
 */
package com.selretra.dangqi.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selretra.dangqi.R;
import com.selretra.dangqi.view.XListView;

public class TabLianYiQuanActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selretra.dangqi.activity.TabLianYiQuanActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.base_title, "field 'base_title'");
    target.base_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_right_txt, "field 'btn_right_txt'");
    target.btn_right_txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.haoyou_list, "field 'haoyou_list'");
    target.haoyou_list = (XListView) view;
  }

  public static void reset(com.selretra.dangqi.activity.TabLianYiQuanActivity target) {
    target.base_title = null;
    target.btn_right_txt = null;
    target.haoyou_list = null;
  }
}
