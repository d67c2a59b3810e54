/*
 * Binds the base_title view of MessageTabActivity's layout to its field, and reset clears that
 * field again.
 */
package com.selretra.dangqi.activity.main;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selretra.dangqi.R;

public class MessageTabActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selretra.dangqi.activity.main.MessageTabActivity target, Object source) {
    View view;
    // findRequiredView fails when no view with the base_title id exists in the source.
    view = finder.findRequiredView(source, R.id.base_title, "field 'base_title'");
    target.base_title = (TextView) view;
  }

  public static void reset(com.selretra.dangqi.activity.main.MessageTabActivity target) {
    target.base_title = null;
  }
}
