/*
 * Binds the nine view fields of BiDongActivity to views found in a source by layout id, and clears
 * them again. inject must run after the layout holding these ids is in place on the source, and
 * reset sets the same nine fields back to null.
 */
package com.selretra.dangqi.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selretra.dangqi.R;
import com.selretra.dangqi.view.CoverFlow;

public class BiDongActivity$$ViewInjector {
  /**
   * Each field is looked up with findRequiredView, which throws when the id is absent; the quoted
   * field name is the description used in that error. Each result is then cast to the field's
   * declared type, so a layout view of another type fails here with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final BiDongActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.geson_info_yanzhic, "field 'geson_info_yanzhic'");
    target.geson_info_yanzhic = (TextView) view;
    view = finder.findRequiredView(source, R.id.geson_info_name, "field 'geson_info_name'");
    target.geson_info_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.bidong_qin_btn, "field 'bidong_qin_btn'");
    target.bidong_qin_btn = (TextView) view;
    view = finder.findRequiredView(source, R.id.bidong_sen_btn, "field 'bidong_sen_btn'");
    target.bidong_sen_btn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.geson_info_meili, "field 'geson_info_meili'");
    target.geson_info_meili = (TextView) view;
    view = finder.findRequiredView(source, R.id.base_title, "field 'base_title'");
    target.base_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.geson_info_agee, "field 'geson_info_agee'");
    target.geson_info_agee = (TextView) view;
    view = finder.findRequiredView(source, R.id.bidong_gallery, "field 'bidong_gallery'");
    target.bidong_gallery = (CoverFlow) view;
    view = finder.findRequiredView(source, R.id.geson_info_image, "field 'geson_info_image'");
    target.geson_info_image = (ImageView) view;
  }

  /**
   * Nulls exactly the fields inject set, so the activity keeps no view references after reset.
   */
  public static void reset(BiDongActivity target) {
    target.geson_info_yanzhic = null;
    target.geson_info_name = null;
    target.bidong_qin_btn = null;
    target.bidong_sen_btn = null;
    target.geson_info_meili = null;
    target.base_title = null;
    target.geson_info_agee = null;
    target.bidong_gallery = null;
    target.geson_info_image = null;
  }
}
