/*
 * Adds no behaviour to CheckBox: the two constructors let it be created in code or inflated from
 * layout XML, and checking and toggling are CheckBox's own.
 */
package com.selretra.dangqi.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * On/off button of the older settings screen: a checkable button that flips on each tap.
 */
public class CheckSwitchButton extends CheckBox {

	public CheckSwitchButton(Context context) {
		super(context);
	}

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
