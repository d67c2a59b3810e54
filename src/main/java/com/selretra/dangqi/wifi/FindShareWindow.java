/*
 * Builds a popup menu from the find_share_tanchu layout with three clickable rows, all wired to
 * the single click listener the caller passes in, so that listener tells the rows apart by view
 * id. The caller sets the width and the height wraps the content.
 */
package com.selretra.dangqi.wifi;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selretra.dangqi.R;

public class FindShareWindow extends PopupWindow {
	private View mMenuView;
	@SuppressWarnings("unused")
	private LinearLayout f_friend_j, f_friend, f_cannel;

	@SuppressWarnings("deprecation")
	public FindShareWindow(Activity context, View.OnClickListener itemsOnClick,
			int width) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.find_share_tanchu, null);
		f_friend_j = (LinearLayout) mMenuView.findViewById(R.id.f_friend_j);
		f_friend = (LinearLayout) mMenuView.findViewById(R.id.f_friend);
		f_cannel = (LinearLayout) mMenuView.findViewById(R.id.f_cancel);

		f_friend_j.setOnClickListener(itemsOnClick);
		f_friend.setOnClickListener(itemsOnClick);
		f_cannel.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(width);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// Focusable so the popup takes key and touch focus while it is shown.
		this.setFocusable(true);

		// A fully transparent background, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}
}
