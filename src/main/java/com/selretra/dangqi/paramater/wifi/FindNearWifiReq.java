/*
 * Request holder with one list of MAC strings; the list reference is kept as given.
 */
package com.selretra.dangqi.paramater.wifi;

import java.util.List;

/**
 * Scanned wifi macs, to find the shop wifis around.
 */
public class FindNearWifiReq {
	private List<String> macs;
	public List<String> getMacs() {
		return macs;
	}
	public void setMacs(List<String> macs) {
		this.macs = macs;
	}
}
