/*
 * On inject, finds the view with id miaomi_listview and stores it in ShopMiaoMiActivity's field;
 * on reset, clears the field so the activity no longer holds the view.
 */
package com.selretra.dangqi.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.selretra.dangqi.R;
import com.selretra.dangqi.view.XListView;

public class ShopMiaoMiActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selretra.dangqi.activity.ShopMiaoMiActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.miaomi_listview, "field 'miaomi_listview'");
    target.miaomi_listview = (XListView) view;
  }

  public static void reset(com.selretra.dangqi.activity.ShopMiaoMiActivity target) {
    target.miaomi_listview = null;
  }
}
