/*
 * Thin wrappers forwarding the emptiness check and order-state text to BaseUtil and StringUtil,
 * plus lenient integer parsing.
 */
package com.selretra.dangqi.util;

/**
 * Text helpers of the intermediate screens.
 */
public class StringUtils {

	public static boolean isEmpty(String s) {
		return BaseUtil.isEmpty(s);
	}

	/** The value's text as an int; 0 when it is null or not a number. */
	public static int toInt(Object obj) {
		return toInt(obj, 0);
	}

	/** The value's text as an int; defValue when it is null or not a number. */
	public static int toInt(Object obj, int defValue) {
		if (obj == null) {
			return defValue;
		}
		try {
			// Uses the trimmed text of any object: " 12" gives 12, while "1.5" or a number beyond
			// int range gives defValue.
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/** Text of an order state code. */
	public static String getOrderState(String state) {
		return StringUtil.getOrderState(state);
	}
}
