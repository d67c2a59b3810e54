package com.selretra.dangqi.baidu;

/**
 * Defaults of the nearby POI (merchant) search.
 */
public class PoiSearchUtil {

	/** Search radius around the user, in metres. */
	public static int radius = 2500;

	/** Keyword used when the user typed none (catering). */
	public static String keyword = "餐饮";
}
