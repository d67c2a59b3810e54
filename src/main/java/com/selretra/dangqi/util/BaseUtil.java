/*
 * Stateless checks and lookups used across screens. Text checks trim before testing, and the MAC
 * check strips colons before comparing. dengji and jiangzhang share one threshold walk over
 * ascending step tables, and peidui clamps its index into its table. getScreen writes the display
 * metrics into the given SharePreferenceUtil.
 */
package com.selretra.dangqi.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.selretra.dangqi.base.Constants;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Common checks (empty text, empty list, phone number, Wi-Fi MAC and SSID), the level and badge
 * indexes of the older screens and the thumbnail form of an image path.
 */
public class BaseUtil {

	/** 11-digit mainland mobile number: 1, then 3-9, then 9 digits. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** Share counts at which the next Wi-Fi level (Constants.djis / djts) starts. */
	private static final int[] DENGJI_STEPS = { 1, 5, 20, 50, 100 };

	/** Like counts at which the next badge (Constants.jzs / jts) starts. */
	private static final int[] JIANGZHANG_STEPS = { 1, 5, 10, 20, 50, 100, 200, 500, 1000 };

	/** Daily chances to meet someone, by Wi-Fi level. */
	private static final int[] PEIDUI = { 1, 2, 3, 5, 8, 10 };

	/** Null, empty or only blanks. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** A saved coordinate that was never set (stored as 0). */
	public static boolean isEmpty(float value) {
		return value == 0f;
	}

	public static boolean isEmptyList(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isMobileNO(String phone) {
		// The number is trimmed first, so " 13900000000 " passes, while "12900000000" fails on its
		// second digit.
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}

	public static boolean isPhoneValid(String phone) {
		return isMobileNO(phone);
	}

	public static boolean isMobileNumber(String phone) {
		return isMobileNO(phone);
	}

	/** A MAC without colons that names a real access point (not empty, not all zeros). */
	public static boolean isMacAvailability(String mac) {
		if (isEmpty(mac)) {
			return false;
		}
		// Removing colons lets the colon and no-colon forms of a MAC compare the same against both
		// rejected values.
		String m = mac.replace(":", "");
		return !Constants.INIT_MAC.equals(m) && !"020000000000".equals(m);
	}

	/** An SSID that names a real network (not empty, not the "unknown" placeholder). */
	public static boolean isSsidAvailability(String ssid) {
		// These are exact, case-sensitive matches.
		return !isEmpty(ssid) && !"<unknown ssid>".equals(ssid) && !"0x".equals(ssid);
	}

	/** Image id as a thumbnail request: HEAD_URL + id + "&flag=0". */
	public static String changeSmallPath(String path) {
		// A null or blank path comes back unchanged.
		return isEmpty(path) ? path : path + "&flag=0";
	}

	public static String getSmallIconPath(String path) {
		return changeSmallPath(path);
	}

	/** Wi-Fi level index (0..5) for a number of shared Wi-Fis. */
	public static int dengji(int count) {
		// Example: dengji(0) is 0, dengji(5) passes the steps 1 and 5 and is 2, and any count of
		// 100 or more gives 5.
		return step(DENGJI_STEPS, count);
	}

	/** Badge index (0..9) for a number of likes. */
	public static int jiangzhang(int score) {
		// Example: 12 likes pass 1, 5 and 10 but not 20, so the index is 3.
		return step(JIANGZHANG_STEPS, score);
	}

	/** Daily chances for a Wi-Fi level index. */
	public static int peidui(int dengji) {
		// The index is clamped, so -1 gives PEIDUI[0] = 1 and 9 gives PEIDUI[5] = 10.
		return PEIDUI[Math.max(0, Math.min(dengji, PEIDUI.length - 1))];
	}

	/**
	 * Counts the leading steps that value reaches; the steps must ascend for the count to be a
	 * level.
	 */
	private static int step(int[] steps, int value) {
		int i = 0;
		while (i < steps.length && value >= steps[i]) {
			i++;
		}
		return i;
	}

	/** Stores the screen width and height, and the crop width (= screen width). */
	public static void getScreen(Context context, SharePreferenceUtil util) {
		// The metrics follow the current orientation, so after a rotation the stored width and
		// height swap.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		util.setPhoneWidth(dm.widthPixels);
		util.setPhoneHeight(dm.heightPixels);
		util.setCutIconWidth(dm.widthPixels);
	}
}
