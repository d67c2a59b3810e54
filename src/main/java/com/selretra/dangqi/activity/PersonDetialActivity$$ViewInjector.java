/*
 * Binds the seven views that PersonDetialActivity fills with a user's profile, and clears them
 * again. inject looks up each id in source with finder.findRequiredView, casts it and stores it in
 * the matching target field. reset sets those same fields back to null. A missing id makes inject
 * fail with a message naming the field.
 */
package com.selretra.dangqi.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.selretra.dangqi.R;

public class PersonDetialActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selretra.dangqi.activity.PersonDetialActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.geson_info_image, "field 'geson_info_image'");
    target.geson_info_image = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.base_title, "field 'base_title'");
    target.base_title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.geson_info_name, "field 'geson_info_name'");
    target.geson_info_name = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.geson_info_yanzhic, "field 'geson_info_yanzhic'");
    target.geson_info_yanzhic = (android.widget.TextView) view;
    // The profile photo strip is bound as a Gallery, so the layout must declare that widget type
    // for this cast to succeed.
    view = finder.findRequiredView(source, R.id.person_gallery, "field 'person_gallery'");
    target.person_gallery = (android.widget.Gallery) view;
    view = finder.findRequiredView(source, R.id.geson_info_agee, "field 'geson_info_agee'");
    target.geson_info_agee = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.geson_info_meili, "field 'geson_info_meili'");
    target.geson_info_meili = (android.widget.TextView) view;
  }

  /**
   * Drops every view reference that inject stored.
   */
  public static void reset(com.selretra.dangqi.activity.PersonDetialActivity target) {
    target.geson_info_image = null;
    target.base_title = null;
    target.geson_info_name = null;
    target.geson_info_yanzhic = null;
    target.person_gallery = null;
    target.geson_info_agee = null;
    target.geson_info_meili = null;
  }
}
