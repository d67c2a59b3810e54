/*
 * Binds the views of HuiFuYueActivity to its fields and clears them again. `inject` looks up each
 * view by its R.id in `source` through the ButterKnife `Finder`, casts it to the field's widget
 * type and stores it on `target`. `reset` nulls the same eighteen fields. The activity calls
 * `ButterKnife.inject(this)` right after `setContentView`, so the layout must already be set when
 * `inject` runs.
 */
package com.selretra.dangqi.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.selretra.dangqi.R;
import com.selretra.dangqi.view.HorizontalListView;

public class HuiFuYueActivity$$ViewInjector {
  /**
   * `source` is the object searched for views; for an activity it is the activity itself.
   * `findRequiredView` throws rather than returning null when an id is absent, and the quoted
   * field name is only used in that error message. A view of another class fails at the cast, so
   * every id in the layout must match its field's type.
   */
  public static void inject(Finder finder, final com.selretra.dangqi.activity.HuiFuYueActivity target, Object source) {
    // Reused for each lookup and immediately cast, so no view stays in it between assignments.
    View view;
    view = finder.findRequiredView(source, R.id.yuehaoyue_yhimags, "field 'yuehaoyue_yhimags'");
    target.yuehaoyue_yhimags = (GridView) view;
    view = finder.findRequiredView(source, R.id.yuehaoyou_maomi_all, "field 'yuehaoyou_maomi_all'");
    target.yuehaoyou_maomi_all = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.yuehaoyou_maomi_text, "field 'yuehaoyou_maomi_text'");
    target.yuehaoyou_maomi_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.yuehaoyou_address, "field 'yuehaoyou_address'");
    target.yuehaoyou_address = (TextView) view;
    view = finder.findRequiredView(source, R.id.yuehaoyue_yhimags_line, "field 'yuehaoyue_yhimags_line'");
    target.yuehaoyue_yhimags_line = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.yuehaoyue_athaoyou_lin, "field 'yuehaoyue_athaoyou_lin'");
    target.yuehaoyue_athaoyou_lin = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.yuehaoyou_at_count, "field 'yuehaoyou_at_count'");
    target.yuehaoyou_at_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.yuehaoyou_time_text, "field 'yuehaoyou_time_text'");
    target.yuehaoyou_time_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.base_title, "field 'base_title'");
    target.base_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.yuehaoyou_content, "field 'yuehaoyou_content'");
    target.yuehaoyou_content = (TextView) view;
    view = finder.findRequiredView(source, R.id.yuehaoyuo_costtype_image, "field 'yuehaoyuo_costtype_image'");
    target.yuehaoyuo_costtype_image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.yuehaoyou_time, "field 'yuehaoyou_time'");
    target.yuehaoyou_time = (ImageView) view;
    view = finder.findRequiredView(source, R.id.yuehaoyue_athaoyou, "field 'yuehaoyue_athaoyou'");
    target.yuehaoyue_athaoyou = (HorizontalListView) view;
    view = finder.findRequiredView(source, R.id.yuehaoyue_maomi, "field 'yuehaoyue_maomi'");
    target.yuehaoyue_maomi = (HorizontalListView) view;
    view = finder.findRequiredView(source, R.id.huifuyue_text, "field 'huifuyue_text'");
    target.huifuyue_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.yuehaoyuo_costtype_text, "field 'yuehaoyuo_costtype_text'");
    target.yuehaoyuo_costtype_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.yuehaoyou_address_lin, "field 'yuehaoyou_address_lin'");
    target.yuehaoyou_address_lin = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.huifuyue_image, "field 'huifuyue_image'");
    target.huifuyue_image = (ImageView) view;
  }

  /**
   * Nulls exactly the fields `inject` assigns, so the activity holds no view references
   * afterwards; touching any of them later gives a `NullPointerException`.
   */
  public static void reset(com.selretra.dangqi.activity.HuiFuYueActivity target) {
    target.yuehaoyue_yhimags = null;
    target.yuehaoyou_maomi_all = null;
    target.yuehaoyou_maomi_text = null;
    target.yuehaoyou_address = null;
    target.yuehaoyue_yhimags_line = null;
    target.yuehaoyue_athaoyou_lin = null;
    target.yuehaoyou_at_count = null;
    target.yuehaoyou_time_text = null;
    target.base_title = null;
    target.yuehaoyou_content = null;
    target.yuehaoyuo_costtype_image = null;
    target.yuehaoyou_time = null;
    target.yuehaoyue_athaoyou = null;
    target.yuehaoyue_maomi = null;
    target.huifuyue_text = null;
    target.yuehaoyuo_costtype_text = null;
    target.yuehaoyou_address_lin = null;
    target.huifuyue_image = null;
  }
}
