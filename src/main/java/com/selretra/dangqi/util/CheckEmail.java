/*
 * Delegates to BaseUtil.isMobileNO, so both accept the same numbers.
 */
package com.selretra.dangqi.util;

/**
 * Input checks of the registration screen.
 */
public class CheckEmail {

	public static boolean isMobileNO(String phone) {
		return BaseUtil.isMobileNO(phone);
	}
}
