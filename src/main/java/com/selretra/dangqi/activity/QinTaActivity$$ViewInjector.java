/*
 * Binds the nine view fields of a QinTaActivity to views looked up by id through ButterKnife's
 * Finder, and clears them again.
 */
package com.selretra.dangqi.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selretra.dangqi.R;

public class QinTaActivity$$ViewInjector {
  /**
   * findRequiredView fails with an error naming the given field when the id is missing from
   * source, so every id here must exist in the layout; each found view is cast to the field's
   * widget type.
   */
  public static void inject(ButterKnife.Finder finder, final QinTaActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.base_title, "field 'titleTextView'");
    target.titleTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.qinta_price, "field 'qinta_price'");
    target.qinta_price = (TextView) view;
    view = finder.findRequiredView(source, R.id.qinta_food_img, "field 'qinta_food_img'");
    target.qinta_food_img = (ImageView) view;
    view = finder.findRequiredView(source, R.id.qinta_shengyu, "field 'qinta_shengyu'");
    target.qinta_shengyu = (TextView) view;
    view = finder.findRequiredView(source, R.id.qinta_et_fenshu, "field 'qinta_et_fenshu'");
    target.qinta_et_fenshu = (EditText) view;
    view = finder.findRequiredView(source, R.id.qinta_heanname, "field 'qinta_heanname'");
    target.qinta_heanname = (TextView) view;
    view = finder.findRequiredView(source, R.id.qinta_heanimage, "field 'qinta_heanimage'");
    target.qinta_heanimage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.qinta_foodname, "field 'qinta_foodname'");
    target.qinta_foodname = (TextView) view;
    view = finder.findRequiredView(source, R.id.qinta_content, "field 'qinta_content'");
    target.qinta_content = (EditText) view;
  }

  /**
   * Sets all nine fields bound in inject back to null, so the activity no longer refers to those
   * views.
   */
  public static void reset(QinTaActivity target) {
    target.titleTextView = null;
    target.qinta_price = null;
    target.qinta_food_img = null;
    target.qinta_shengyu = null;
    target.qinta_et_fenshu = null;
    target.qinta_heanname = null;
    target.qinta_heanimage = null;
    target.qinta_foodname = null;
    target.qinta_content = null;
  }
}
