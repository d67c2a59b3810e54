/*
 * Binds each view field of QinWoActivity to the view carrying the matching layout id, and later
 * clears those fields. inject looks every id up on source through the finder and casts the result
 * to the field's declared widget type, so the layout must already be in place. reset only drops
 * the activity's references; the views themselves are left alone.
 */
package com.selretra.dangqi.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selretra.dangqi.R;

public class QinWoActivity$$ViewInjector {
  /**
   * The text passed with each lookup names the field being bound, so a missing view can be
   * reported against it. A view of another widget type under the same id would fail at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.selretra.dangqi.activity.QinWoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qinwo_from_image, "field 'qinwo_from_image'");
    target.qinwo_from_image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.qinwo_content, "field 'qinwo_content'");
    target.qinwo_content = (TextView) view;
    view = finder.findRequiredView(source, R.id.qinwo_heanimage, "field 'qinwo_heanimage'");
    target.qinwo_heanimage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.qinwo_foodsName, "field 'qinwo_foodsName'");
    target.qinwo_foodsName = (TextView) view;
    view = finder.findRequiredView(source, R.id.qinwo_foods_img, "field 'qinwo_foods_img'");
    target.qinwo_foods_img = (ImageView) view;
    view = finder.findRequiredView(source, R.id.qinwo_heanname, "field 'qinwo_heanname'");
    target.qinwo_heanname = (TextView) view;
    view = finder.findRequiredView(source, R.id.base_title, "field 'base_title'");
    target.base_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.qinwo_from_name, "field 'qinwo_from_name'");
    target.qinwo_from_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.qinwo_content_layout, "field 'qinwo_content_layout'");
    target.qinwo_content_layout = (RelativeLayout) view;
  }

  /**
   * Sets the same nine fields that inject assigns back to null, in the same order.
   */
  public static void reset(com.selretra.dangqi.activity.QinWoActivity target) {
    target.qinwo_from_image = null;
    target.qinwo_content = null;
    target.qinwo_heanimage = null;
    target.qinwo_foodsName = null;
    target.qinwo_foods_img = null;
    target.qinwo_heanname = null;
    target.base_title = null;
    target.qinwo_from_name = null;
    target.qinwo_content_layout = null;
  }
}
