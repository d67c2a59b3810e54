/*
 * Binds every view field of SaoBaoDialog to its widget in the dialog's layout, and clears them
 * again. inject looks up each id through the ButterKnife Finder against source, casts the found
 * View to the field's declared widget type and stores it on target. reset sets the same 32 fields
 * back to null. SaoBaoDialog's fields are package-private, which lets this class in the same
 * package assign them directly.
 */
package com.selretra.dangqi.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.selretra.dangqi.R;

/**
 * Holds no state of its own. Both methods are static and act only on the target passed in.
 */
public class SaoBaoDialog$$ViewInjector
{
 /**
  * Must run after the dialog's content view is set, because each lookup searches the views
  * reachable from source. In SaoBaoDialog it is reached through ButterKnife.inject(this), right
  * after setContentView. findRequiredView throws when an id is absent, and its third argument is
  * the field description used in that error. So a layout missing any of these ids stops
  * construction instead of leaving a null field. Each cast throws ClassCastException if the layout
  * declares a different widget class for that id; for example, saobao_num must be a TextView.
  */
 public static void inject(ButterKnife.Finder finder, SaoBaoDialog target, Object source)
 {
  // Scratch holder reused for every lookup; only the cast fields on target keep the results.
  View view;
  view = finder.findRequiredView(source, R.id.saobao_xinxin1, "field 'saobao_xinxin1'");
  target.saobao_xinxin1 = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.saobao_mb_two, "field 'saobao_mb_two'");
  target.saobao_mb_two = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.saobao_wifi_name1, "field 'saobao_wifi_name1'");
  target.saobao_wifi_name1 = (android.widget.TextView) view;
  view = finder.findRequiredView(source, R.id.saobao_img, "field 'saobao_img'");
  target.saobao_img = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.saobao_wifi_name4, "field 'saobao_wifi_name4'");
  target.saobao_wifi_name4 = (android.widget.TextView) view;
  view = finder.findRequiredView(source, R.id.saobao_xinxin2, "field 'saobao_xinxin2'");
  target.saobao_xinxin2 = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.zhanling_img, "field 'zhanling_img'");
  target.zhanling_img = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.saobao_xinxin6, "field 'saobao_xinxin6'");
  target.saobao_xinxin6 = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.saobao_wifi_layout2, "field 'saobao_wifi_layout2'");
  target.saobao_wifi_layout2 = (android.widget.RelativeLayout) view;
  view = finder.findRequiredView(source, R.id.saobao_xinxin8, "field 'saobao_xinxin8'");
  target.saobao_xinxin8 = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.saobao_jinbi_layout, "field 'saobao_jinbi_layout'");
  target.saobao_jinbi_layout = (android.widget.LinearLayout) view;
  view = finder.findRequiredView(source, R.id.saobao_xinxin9, "field 'saobao_xinxin9'");
  target.saobao_xinxin9 = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.saobao_xinxin5, "field 'saobao_xinxin5'");
  target.saobao_xinxin5 = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.saobao_wifi_layout3, "field 'saobao_wifi_layout3'");
  target.saobao_wifi_layout3 = (android.widget.RelativeLayout) view;
  view = finder.findRequiredView(source, R.id.saobao_wifi_name2, "field 'saobao_wifi_name2'");
  target.saobao_wifi_name2 = (android.widget.TextView) view;
  view = finder.findRequiredView(source, R.id.saobao_mb_one, "field 'saobao_mb_one'");
  target.saobao_mb_one = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.saobao_xinxin3, "field 'saobao_xinxin3'");
  target.saobao_xinxin3 = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.saobao_mb_three, "field 'saobao_mb_three'");
  target.saobao_mb_three = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.saobao_mb_four, "field 'saobao_mb_four'");
  target.saobao_mb_four = (android.widget.ImageView) view;
  // The stop image is a plain ImageView, while animProgress at the end is cast to ProgressBar.
  // They are separate ids that SaoBaoDialog shows one at a time.
  view = finder.findRequiredView(source, R.id.animProgress_stop, "field 'animProgress_stop'");
  target.animProgress_stop = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.saobao_xinxin7, "field 'saobao_xinxin7'");
  target.saobao_xinxin7 = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.shouqi_saobao_img, "field 'shouqi_saobao_img'");
  target.shouqi_saobao_img = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.saobao_num, "field 'saobao_num'");
  target.saobao_num = (android.widget.TextView) view;
  view = finder.findRequiredView(source, R.id.saobao_wifi_name3, "field 'saobao_wifi_name3'");
  target.saobao_wifi_name3 = (android.widget.TextView) view;
  view = finder.findRequiredView(source, R.id.nowifi_img, "field 'nowifi_img'");
  target.nowifi_img = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.saobao_xinxin4, "field 'saobao_xinxin4'");
  target.saobao_xinxin4 = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.saobaoing_img, "field 'saobaoing_img'");
  target.saobaoing_img = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.saobao_wifi_layout1, "field 'saobao_wifi_layout1'");
  target.saobao_wifi_layout1 = (android.widget.RelativeLayout) view;
  // SaoBaoDialog attaches its swipe touch listener to this FrameLayout in initView, so it must
  // already be bound when initView runs.
  view = finder.findRequiredView(source, R.id.saobao_view_all, "field 'saobao_view_all'");
  target.saobao_view_all = (android.widget.FrameLayout) view;
  view = finder.findRequiredView(source, R.id.saobao_wifi_layout4, "field 'saobao_wifi_layout4'");
  target.saobao_wifi_layout4 = (android.widget.RelativeLayout) view;
  view = finder.findRequiredView(source, R.id.saobao_xinxin10, "field 'saobao_xinxin10'");
  target.saobao_xinxin10 = (android.widget.ImageView) view;
  view = finder.findRequiredView(source, R.id.animProgress, "field 'animProgress'");
  target.animProgress = (android.widget.ProgressBar) view;
 }

 /**
  * Drops every reference that inject stored. The fields nulled here must match the fields bound in
  * inject one for one. After this runs, any SaoBaoDialog method that touches a view field, such as
  * onClick or controlVisiable, would hit a NullPointerException until inject runs again.
  */
 public static void reset(SaoBaoDialog target)
 {
  target.saobao_xinxin1 = null;
  target.saobao_mb_two = null;
  target.saobao_wifi_name1 = null;
  target.saobao_img = null;
  target.saobao_wifi_name4 = null;
  target.saobao_xinxin2 = null;
  target.zhanling_img = null;
  target.saobao_xinxin6 = null;
  target.saobao_wifi_layout2 = null;
  target.saobao_xinxin8 = null;
  target.saobao_jinbi_layout = null;
  target.saobao_xinxin9 = null;
  target.saobao_xinxin5 = null;
  target.saobao_wifi_layout3 = null;
  target.saobao_wifi_name2 = null;
  target.saobao_mb_one = null;
  target.saobao_xinxin3 = null;
  target.saobao_mb_three = null;
  target.saobao_mb_four = null;
  target.animProgress_stop = null;
  target.saobao_xinxin7 = null;
  target.shouqi_saobao_img = null;
  target.saobao_num = null;
  target.saobao_wifi_name3 = null;
  target.nowifi_img = null;
  target.saobao_xinxin4 = null;
  target.saobaoing_img = null;
  target.saobao_wifi_layout1 = null;
  target.saobao_view_all = null;
  target.saobao_wifi_layout4 = null;
  target.saobao_xinxin10 = null;
  target.animProgress = null;
 }
}
