/*
 * Copies seven views out of a layout source into the matching fields of a BiDongHuiYinActivity,
 * and clears them again. inject runs when the activity calls ButterKnife.inject after
 * setContentView, and reset undoes it by nulling the same seven fields.
 */
package com.selretra.dangqi.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selretra.dangqi.R;
import com.selretra.dangqi.view.GalleryFlow;

public class BiDongHuiYinActivity$$ViewInjector {
  /**
   * Each id is looked up as required, with the field name passed as the description for
   * ButterKnife's error. The view is then cast to the field's declared type, so a view of another
   * class fails here with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, BiDongHuiYinActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.huiyin_bidong_galley, "field 'huiyin_bidong_galley'");
    target.huiyin_bidong_galley = (GalleryFlow) view;
    view = finder.findRequiredView(source, R.id.geson_info_yanzhic, "field 'geson_info_yanzhic'");
    target.geson_info_yanzhic = (TextView) view;
    view = finder.findRequiredView(source, R.id.geson_info_agee, "field 'geson_info_agee'");
    target.geson_info_agee = (TextView) view;
    view = finder.findRequiredView(source, R.id.geson_info_name, "field 'geson_info_name'");
    target.geson_info_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.base_title, "field 'base_title'");
    target.base_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.geson_info_meili, "field 'geson_info_meili'");
    target.geson_info_meili = (TextView) view;
    view = finder.findRequiredView(source, R.id.geson_info_image, "field 'geson_info_image'");
    target.geson_info_image = (ImageView) view;
  }

  public static void reset(BiDongHuiYinActivity target) {
    target.huiyin_bidong_galley = null;
    target.geson_info_yanzhic = null;
    target.geson_info_agee = null;
    target.geson_info_name = null;
    target.base_title = null;
    target.geson_info_meili = null;
    target.geson_info_image = null;
  }
}
