/*
 * Request holder with a list of MAC strings, stored and returned by reference.
 */
package com.selretra.dangqi.paramater.wifi;

import java.util.List;

/**
 * Scanned wifi macs, to learn which belong to shops.
 */
public class CheckNearWifiReq {
	private List<String> macs;
	public List<String> getMacs() {
		return macs;
	}
	public void setMacs(List<String> macs) {
		this.macs = macs;
	}
}
