/*
 * Holds what every popup subclass needs: the owning activity, the shared preferences helper and an
 * inflater for its layout.
 */
package com.selretra.dangqi.view.window;

import android.view.LayoutInflater;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.CommonWindowActivity;
import com.selretra.dangqi.util.SharePreferenceUtil;

/**
 * Base of the popups opened over a CommonWindowActivity: keeps the activity, the shared
 * preferences, an inflater and the close button that each subclass finds in its own layout.
 */
public class SupriseCommonWindow extends PopupWindow {

	protected CommonWindowActivity context;
	protected SharePreferenceUtil util;
	protected LayoutInflater inflater;
	protected TextView closeBtn;

	public SupriseCommonWindow(CommonWindowActivity context) {
		super(context);
		this.context = context;
		// Read from the static CommonActivity.util when the window is built, so a later
		// reassignment there is not seen.
		this.util = CommonActivity.util;
		this.inflater = LayoutInflater.from(context);
	}
}
