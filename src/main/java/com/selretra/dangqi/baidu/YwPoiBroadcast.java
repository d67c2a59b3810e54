package com.selretra.dangqi.baidu;

import com.selretra.dangqi.constant.Constants;

/**
 * Broadcast sent when a new location has been received (see util.BaiduLocationUtil).
 */
public class YwPoiBroadcast {

	/** Action of the "location available" broadcast. */
	public static final String SCAN_LOCATION_RESULTS_AVAILABLE_ACTION = Constants.SCAN_LOCATION_RESULTS_AVAILABLE_ACTION;
}
