/*
 * Binds the seven views that MoreSetActivity reads from its layout, and drops them again. inject
 * looks up each resource id in source, casts the view and stores it in the matching field of
 * target. reset sets the same fields back to null. Each view is required, so a layout that lacks
 * one of these ids fails inside inject instead of leaving a null field behind.
 */
package com.selretra.dangqi.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.selretra.dangqi.R;

public class MoreSetActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selretra.dangqi.activity.MoreSetActivity target, Object source) {
    View view;
    // The quoted text only names the field in the error raised when the id is not found. A widget
    // of the wrong type shows up as a ClassCastException on the cast below.
    view = finder.findRequiredView(source, R.id.base_title, "field 'base_title'");
    target.base_title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_right_txt, "field 'btn_right_txt'");
    target.btn_right_txt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.gc_fabu_wmd, "field 'gc_fabu_wmd'");
    target.gc_fabu_wmd = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.time_sel_text, "field 'time_sel_text'");
    target.time_sel_text = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.more_set_time_sel, "field 'more_set_time_sel'");
    target.more_set_time_sel = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.gc_fabu_aa, "field 'gc_fabu_aa'");
    target.gc_fabu_aa = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.gc_fabu_qk, "field 'gc_fabu_qk'");
    target.gc_fabu_qk = (android.widget.CheckBox) view;
  }

  /**
   * Nulls the same seven fields, so the activity no longer holds its views once this runs.
   */
  public static void reset(com.selretra.dangqi.activity.MoreSetActivity target) {
    target.base_title = null;
    target.btn_right_txt = null;
    target.gc_fabu_wmd = null;
    target.time_sel_text = null;
    target.more_set_time_sel = null;
    target.gc_fabu_aa = null;
    target.gc_fabu_qk = null;
  }
}
